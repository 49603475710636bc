/*
 * Loads client settings from thulium-client.properties in the Fabric config directory at client
 * start; an I/O failure is rethrown unchecked, stopping startup instead of running on defaults.
 */
package net.mcreator.thulium;

import java.io.IOException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class ThuliumClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		try {
			ThuliumConfig.load(FabricLoader.getInstance().getConfigDir().resolve("thulium-client.properties"));
		} catch (IOException exception) {
			throw new IllegalStateException("Cannot load Thulium settings", exception);
		}
	}
}
