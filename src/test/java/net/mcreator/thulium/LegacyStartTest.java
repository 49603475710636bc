/*
 * Starts the Forge 1.12.2 path through Launch in a temporary game directory. It checks that
 * thulium.cfg is written once and then only read, and that Locale.formatMessage goes through
 * LegacyFormats and KeyBindingMap lookups through LegacyCopies. Classes from Launch.classLoader
 * are separate from those on the test classpath, so the switches are reached by reflection on the
 * loaded copies. Each routed call is run with its switch on and off and must give the same result
 * both times.
 */
package net.mcreator.thulium;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.mcreator.thulium.legacy.LocaleTransformer;
import net.minecraft.launchwrapper.Launch;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J12 to J14: the Forge 1.12.2 start, its classes defined by the LaunchClassLoader with the coremod's transformers. */
class LegacyStartTest {
	@TempDir
	Path gameDir;

	/** The switch of the LaunchClassLoader's copy of a legacy class. */
	private static Field enabled(String legacyClass) throws Exception {
		// getField finds only public fields, and the get(null) and set(null) calls below need
		// enabled to be static.
		return Launch.classLoader.loadClass("net.mcreator.thulium.legacy." + legacyClass).getField("enabled");
	}

	@Test
	void settingsAreWrittenOnceAndRead() throws Exception {
		Launch.start(gameDir);
		Path file = gameDir.resolve("config/thulium.cfg");
		String written = Files.readString(file);
		assertTrue(written.contains("B:enabled=true") && written.contains("B:keyLookupCopies=true"), written);
		// Only the memory category, with keyLookupCopies off and enabled left on.
		String edited = "memory {\n    B:enabled=true\n    B:keyLookupCopies=false\n}\n";
		Files.writeString(file, edited);
		// A second start reads the edited file: the switches follow it, and the file stays byte
		// for byte as written.
		Launch.start(gameDir);
		assertEquals(false, enabled("LegacyCopies").get(null));
		assertEquals(true, enabled("LegacyFormats").get(null));
		assertEquals(edited, Files.readString(file));
	}

	/**
	 * A method with two String.format calls, whose class bytes are handed to the transformer under
	 * Locale's name.
	 */
	static class TwoFormats {
		String twice(String template, Object[] arguments) {
			return String.format(template, arguments) + String.format(template, arguments);
		}
	}

	@Test
	void localeFormatsThroughLegacyFormats() throws Exception {
		Launch.start(gameDir);
		Object locale = Launch.game("net.minecraft.client.resources.Locale", Map.of("menu.quit", "Quit Game", "chat.type.text", "<%s> %s", "count", "%d"));
		Method format = locale.getClass().getMethod("formatMessage", String.class, Object[].class);
		for (boolean on : new boolean[] { true, false }) {
			enabled("LegacyFormats").set(null, on);
			assertEquals("Quit Game", format.invoke(locale, "menu.quit", new Object[0]));
			assertEquals("<Player> hello", format.invoke(locale, "chat.type.text", new Object[] { "Player", "hello" }));
			// "%d" with a String argument makes String.format throw; in both passes the stack
			// trace must still contain a LegacyFormats frame.
			InvocationTargetException failure = assertThrows(InvocationTargetException.class, () -> format.invoke(locale, "count", new Object[] { "x" }));
			assertTrue(Arrays.stream(failure.getCause().getStackTrace()).anyMatch(frame -> frame.getClassName().endsWith(".LegacyFormats")));
		}
		byte[] twoCalls;
		try (InputStream in = TwoFormats.class.getResourceAsStream("LegacyStartTest$TwoFormats.class")) {
			twoCalls = in.readAllBytes();
		}
		String name = "net.minecraft.client.resources.Locale";
		// assertSame means the transformer returned the very array it was given, so these bytes
		// pass through unchanged.
		assertSame(twoCalls, new LocaleTransformer().transform(name, name, twoCalls));
	}

	@Test
	void keyLookupGoesThroughLegacyCopies() throws Exception {
		Launch.start(gameDir);
		String name = "net.minecraftforge.client.settings.KeyBindingMap";
		// Loading KeyBindingMap through the LaunchClassLoader runs the transformer, which prints
		// this line.
		assertTrue(NeoForgeStartTest.output(() -> Launch.classLoader.loadClass(name)).contains("[Thulium] Applied small key lookup copies."));
		Object keys = Launch.game(name);
		Method add = keys.getClass().getMethod("addKey", int.class, String.class, int.class);
		// Key 57 is bound three times, with values 0, 1 and 2, and key 42 once. lookupAll(57) must
		// list the three names in the order they were added, whatever the switch.
		add.invoke(keys, 57, "key.jump", 0);
		add.invoke(keys, 42, "key.sprint", 1);
		add.invoke(keys, 57, "key.fly", 1);
		add.invoke(keys, 57, "key.select", 2);
		for (boolean on : new boolean[] { true, false }) {
			enabled("LegacyCopies").set(null, on);
			assertEquals(List.of("key.jump", "key.fly", "key.select"), keys.getClass().getMethod("lookupAll", int.class).invoke(keys, 57));
		}
	}
}
