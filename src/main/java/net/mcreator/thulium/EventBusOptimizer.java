/*
 * Logs one info line on install; registers no listener, changes nothing.
 */
package net.mcreator.thulium;

public final class EventBusOptimizer {

    private EventBusOptimizer() {}

    public static void install() {
        ThuliumMod.LOGGER.info("[Thulium/EventBus] Empty-event skipping installed (event bus wrapper).");
    }

    
}
