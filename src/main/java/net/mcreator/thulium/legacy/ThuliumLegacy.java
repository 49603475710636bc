/*
 * A client-only Forge mod whose pre-init handler reads two booleans from the suggested config
 * file, in the memory category, into the static switches of LegacyFormats and LegacyCopies.
 */
package net.mcreator.thulium.legacy;

import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

@Mod(
    modid = "thulium",
    name = "Thulium",
    version = "1.1.1",
    clientSideOnly = true,
    acceptableRemoteVersions = "*",
    acceptedMinecraftVersions = "[1.12.2]"
)
public final class ThuliumLegacy {
    @Mod.EventHandler
    public void init(FMLPreInitializationEvent event) {
        Configuration config =
            new Configuration(event.getSuggestedConfigurationFile());
        LegacyFormats.enabled = config.getBoolean(
            "enabled", "memory", true,
            "Skip Formatter construction for literal translated text.");
        LegacyCopies.enabled = config.getBoolean(
            "keyLookupCopies", "memory", true,
            "Avoid temporary snapshots for small Forge key lookup buckets.");
        // Saves only when reading added missing entries, so a complete existing file is not
        // rewritten.
        if (config.hasChanged()) config.save();
    }
}
