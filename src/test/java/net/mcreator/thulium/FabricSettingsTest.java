/*
 * Runs the Fabric start in a fresh temporary game directory and checks
 * config/thulium-client.properties. A missing file is created with every key at its default. Bad
 * values in an existing file are clamped or replaced in memory, while the file itself is left
 * unchanged. A path that cannot be read makes start-up throw.
 */
package net.mcreator.thulium;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1: the settings file, read at the Fabric start (ThuliumClient.onInitializeClient). */
class FabricSettingsTest {
	/**
	 * Not static, so each test gets its own directory, and the first test starts with no settings
	 * file at all.
	 */
	@TempDir
	Path gameDir;

	private Path file() {
		return gameDir.resolve("config/thulium-client.properties");
	}

	@Test
	void newFileListsEveryKeyWithItsDefault() throws Exception {
		FabricLoader.launch(gameDir);
		Properties written = new Properties();
		try (Reader reader = Files.newBufferedReader(file())) {
			written.load(reader);
		}
		// Properties.load skips comment lines, so only keys and values are compared; any key added
		// or dropped fails the check.
		assertEquals(Map.ofEntries(Map.entry("enabled", "true"), Map.entry("nativeAudio.enabled", "true"),
				Map.entry("memory.listenerOrientation", "true"), Map.entry("memory.keyLookupCopies", "true"),
				Map.entry("render.enabled", "true"), Map.entry("profiler.enabled", "true"),
				Map.entry("sound.enabled", "true"), Map.entry("sound.globalLimit", "128"),
				Map.entry("sound.deduplicate", "true"), Map.entry("sound.dedupWindowMs", "50"),
				Map.entry("sound.filterModdedSounds", "false")), written);
	}

	@Test
	void existingFileIsClampedAndFallsBackButStaysOnDisk() throws Exception {
		Files.createDirectories(file().getParent());
		// 9000 is clamped down to 4096 and -5 up to 0; "yes" is not a boolean, so sound.enabled
		// falls back to true.
		String text = "sound.globalLimit=9000\nsound.dedupWindowMs=-5\nsound.enabled=yes\nrender.enabled=false\n";
		Files.writeString(file(), text);
		FabricLoader.launch(gameDir);
		ThuliumConfig.Settings settings = ThuliumConfig.settings;
		assertEquals(4096, settings.globalLimit());
		assertEquals(0, settings.dedupWindowMs());
		assertTrue(settings.soundEnabled());
		assertEquals(false, ThuliumConfig.cachedRenderEnabled);
		// The corrected values stay in memory only; the file keeps the text as written.
		assertEquals(text, Files.readString(file()));
	}

	@Test
	void unreadableFileStopsStartUp() throws Exception {
		// A directory at the file's path cannot be read as a file.
		Files.createDirectories(file());
		assertThrows(IllegalStateException.class, () -> FabricLoader.launch(gameDir));
	}
}
