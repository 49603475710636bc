/*
 * Holds process-wide toggles as volatile statics that the mixins and SoundFilter read on each
 * call, and load refills them from a properties file. Every key goes through flag or number, which
 * also writes the normalized value back into the Properties, so a missing file is created holding
 * the defaults. Sound settings form one immutable Settings record that is replaced as a whole,
 * letting readers see a consistent set and SoundFilter detect reloads by identity.
 */
package net.mcreator.thulium;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public final class ThuliumConfig {
	public static volatile boolean nativeAudioEnabled = true;
	public static volatile boolean listenerAllocationEnabled = true;
	public static volatile boolean cachedEnabled = true;
	public static volatile boolean cachedRenderEnabled = true;
	public static volatile boolean cachedProfilerEnabled = true;
	public static volatile boolean keyLookupEnabled = true;
	/**
	 * These initial values equal the defaults load applies, so behaviour is the same before and
	 * after loading an empty file.
	 */
	public static volatile Settings settings = new Settings(true, true, 128, true, 50, false);

	public record Settings(boolean enabled, boolean soundEnabled, int globalLimit,
			boolean deduplicate, int dedupWindowMs, boolean filterModdedSounds) {}

	public static void load(Path file) throws IOException {
		Properties properties = new Properties();
		if (Files.exists(file))
			try (Reader reader = Files.newBufferedReader(file)) {
				properties.load(reader);
			}
		nativeAudioEnabled = flag(properties, "nativeAudio.enabled", true);
		listenerAllocationEnabled = flag(properties, "memory.listenerOrientation", true);
		cachedRenderEnabled = flag(properties, "render.enabled", true);
		cachedProfilerEnabled = flag(properties, "profiler.enabled", true);
		keyLookupEnabled = flag(properties, "memory.keyLookupCopies", true);
		settings = new Settings(
				flag(properties, "enabled", true),
				flag(properties, "sound.enabled", true),
				number(properties, "sound.globalLimit", 128, 4096),
				flag(properties, "sound.deduplicate", true),
				number(properties, "sound.dedupWindowMs", 50, 1000),
				flag(properties, "sound.filterModdedSounds", false));
		// cachedEnabled has no key of its own and always mirrors the master enabled flag.
		cachedEnabled = settings.enabled();
		// The file is written only when absent; an existing file with invalid values is not
		// rewritten, though the in-memory values use defaults.
		if (!Files.exists(file)) {
			Files.createDirectories(file.getParent());
			try (Writer writer = Files.newBufferedWriter(file)) {
				properties.store(writer, "Thulium client settings");
			}
		}
	}

	private static boolean flag(Properties properties, String name, boolean def) {
		// Only exact lowercase "true" or "false" is kept; "TRUE" or "yes" falls back to the
		// default.
		String value = properties.getProperty(name, Boolean.toString(def));
		if (!"true".equals(value) && !"false".equals(value))
			value = Boolean.toString(def);
		properties.setProperty(name, value);
		return Boolean.parseBoolean(value);
	}

	private static int number(Properties properties, String name, int def, int max) {
		int value = def;
		try {
			// A missing key yields null, which makes parseInt throw, so the default stays.
			value = Integer.parseInt(properties.getProperty(name));
		} catch (Exception ignored) {}
		// Clamps to 0..max, e.g. a globalLimit of "9000" becomes 4096 and "-5" becomes 0, which
		// SoundFilter treats as no limit.
		value = Math.max(0, Math.min(max, value));
		properties.setProperty(name, Integer.toString(value));
		return value;
	}
}
