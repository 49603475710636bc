/*
 * Only the suggested configuration file is offered, while Forge's event also gives the mod log,
 * source file and configuration directory.
 */
package net.minecraftforge.fml.common.event;

import java.io.File;

/** Stand-in for Forge 1.12.2's FMLPreInitializationEvent (not served). */
public class FMLPreInitializationEvent {
	private final File suggestedConfigurationFile;

	public FMLPreInitializationEvent(File configDir, String modId) {
		suggestedConfigurationFile = new File(configDir, modId + ".cfg");
	}

	public File getSuggestedConfigurationFile() {
		return suggestedConfigurationFile;
	}
}
