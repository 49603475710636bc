/*
 * Entry point for the thulium mod: its constructor reads the client properties file from the
 * config directory, then, on the client only, installs the optimizers one after another.
 */
package net.mcreator.thulium;

import java.io.IOException;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("thulium")
public final class ThuliumMod {
    public static final Logger LOGGER = LogManager.getLogger("Thulium");

    public ThuliumMod(IEventBus modEventBus) {
        try {
            ThuliumConfig.load(FMLPaths.CONFIGDIR.get().resolve("thulium-client.properties"));
        } catch (IOException exception) {
            // The constructor cannot throw a checked exception, so a failed config read stops mod
            // loading.
            throw new IllegalStateException(exception);
        }
        // A dedicated server loads the config but installs no optimizers.
        if (FMLEnvironment.dist.isClient()) {
            SoundEngineOptimizer.install(modEventBus);
            GCOptimizer.applyEarlyOptimizations();
            RenderLoopOptimizer.install();
            ProfilerOptimizer.install();
            FrameProfiler.install();
            EventBusOptimizer.install();
        }
    }
}
