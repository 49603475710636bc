/*
 * Starts one NeoForge client for the whole class and keeps what start-up prints. It then checks
 * the parts ThuliumMod adds: the key-lookup redirect and SmallListCopies, the /thulium profile
 * command and its two files, the GCOptimizer pools, the inactive profiler, and the render-loop
 * level with its GL state. Tests share the static client and ThuliumConfig, so a test that clears
 * the settings restores them in finally. Likewise, a test that opens the debug screen closes it
 * again.
 */
package net.mcreator.thulium;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Supplier;
import java.util.stream.Stream;

import com.mojang.blaze3d.platform.InputConstants;

import net.mcreator.thulium.collections.SmallListCopies;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.util.profiling.InactiveProfiler;
import net.neoforged.neoforge.client.settings.KeyMappingLookup;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.opengl.GL11;

/** J6 to J11: the NeoForge start, with the Forge 1.20.1 parts ThuliumMod joins to it. */
class NeoForgeStartTest {
	@TempDir
	static Path gameDir;
	static Minecraft client;
	static String startLog;

	@BeforeAll
	static void start() throws Exception {
		// Everything printed during start-up is kept for eventBusNoteIsLogged.
		startLog = output(() -> client = Main.start(gameDir));
	}

	/** What the call prints to standard output: the chat and the log. */
	static String output(Callable<?> call) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			call.call();
		} finally {
			// The real standard output comes back even when the call throws.
			System.setOut(out);
		}
		return printed.toString();
	}

	static String chat(String line) throws Exception {
		return output(() -> {
			// Command answers come back as printed lines carrying [CHAT], which the callers match.
			client.chat(line);
			return null;
		});
	}

	@Test
	void keyLookupReturnsTheSameMappingsThroughTheRedirect() {
		KeyMappingLookup lookup = new KeyMappingLookup();
		InputConstants.Key space = new InputConstants.Key(32);
		KeyMapping jump = new KeyMapping("key.jump"), fly = new KeyMapping("key.fly"), press = new KeyMapping("key.press");
		// One key in three contexts: getAll(key, false) must give jump and fly, and getAll(key,
		// true) must give jump and press, with and without the redirect.
		lookup.put(space, jump, KeyMappingLookup.UNIVERSAL);
		lookup.put(space, fly, KeyMappingLookup.IN_GAME);
		lookup.put(space, press, KeyMappingLookup.GUI);
		for (boolean on : new boolean[] { true, false }) {
			ThuliumConfig.keyLookupEnabled = on;
			assertEquals(List.of(jump, fly), lookup.getAll(space, false));
			assertEquals(List.of(jump, press), lookup.getAll(space, true));
		}
		// The redirect handler reads the settings first: without them, the union fails inside it.
		ThuliumConfig.Settings settings = ThuliumConfig.settings;
		ThuliumConfig.settings = null;
		try {
			NullPointerException failure = assertThrows(NullPointerException.class, () -> lookup.getAll(space, false));
			// The top frame names the redirect handler, which shows that getAll runs through it.
			assertTrue(failure.getStackTrace()[0].getMethodName().endsWith("thulium$appendBucket"));
		} finally {
			ThuliumConfig.settings = settings;
		}
	}

	@Test
	void smallListCopiesKeepAddAllsResultAndOrder() {
		// The sources cover empty, immutable, ArrayList, LinkedList and Arrays.asList lists. Each
		// is appended to a one-element ArrayList and to a one-element LinkedList.
		List<List<Integer>> sources = List.of(List.of(), List.of(1, 2), new ArrayList<>(List.of(3, 4, 5, 6, 7)),
				new LinkedList<>(List.of(8)), Arrays.asList(9, 10));
		List<Supplier<List<Integer>>> targets = List.of(() -> new ArrayList<>(List.of(0)), () -> new LinkedList<>(List.of(0)));
		for (Supplier<List<Integer>> target : targets)
			for (List<Integer> source : sources) {
				List<Integer> expected = target.get(), actual = target.get();
				// addAll returns false when the source is empty, so append must also return false
				// for List.of().
				assertEquals(expected.addAll(source), SmallListCopies.append(actual, source));
				assertEquals(expected, actual);
			}
		ArrayList<Integer> self = new ArrayList<>(List.of(1, 2));
		// Appending a list to itself must act as addAll does, copying its two elements once.
		assertTrue(SmallListCopies.append(self, self));
		assertEquals(List.of(1, 2, 1, 2), self);
	}

	@Test
	void profileCommandWritesFramesAndRecording() throws Exception {
		// Stopping before any start is refused, and so is a second start while a recording runs.
		assertTrue(chat("/thulium profile stop").contains("[CHAT] Could not save profile: Start a recording first"));
		assertTrue(chat("/thulium profile start").contains("[CHAT] Thulium profiling started."));
		assertTrue(chat("/thulium profile start").contains("[CHAT] Could not start profiling: A recording is already running."));
		// Eleven rendered frames with pauses growing from 0 to 20 ms; the answer reports 10
		// frames, and the frame file holds a header plus 10 rows.
		for (int i = 0; i <= 10; i++) {
			Thread.sleep(2 * i);
			client.renderFrame();
		}
		String answer = chat("/thulium profile stop");
		Path dir = gameDir.resolve("thulium-profiles");
		List<Path> files;
		try (Stream<Path> listed = Files.list(dir)) {
			// Sorted by name, the CPU recording comes first and the frame-time file second.
			files = listed.sorted().toList();
		}
		assertEquals(2, files.size());
		assertTrue(files.get(0).getFileName().toString().matches("thulium-cpu-\\d{8}-\\d{6}\\.jfr"));
		assertTrue(Files.size(files.get(0)) > 0);
		List<String> rows = Files.readAllLines(files.get(1));
		assertEquals(11, rows.size());
		// Column 1 of each data row is a frame time in ms; sorting them gives the ranks the answer
		// must report.
		double[] sorted = rows.stream().skip(1).mapToDouble(row -> Double.parseDouble(row.split(",")[1])).sorted().toArray();
		// Nearest rank of 10 frames: the median is the 5th, p95 the 10th.
		assertTrue(answer.contains(String.format(Locale.ROOT, "[CHAT] Profile saved: %s and %s (10 frames, median %.2f ms, p95 %.2f ms).",
				files.get(1), files.get(0), sorted[4], sorted[9])), answer);
	}

	@Test
	void poolsZeroClearAndCapTheirReturns() {
		// A borrowed array is 16 floats long. After it is returned, the next borrow gives the same
		// array back with index 3 cleared to 0.
		float[] used = GCOptimizer.borrowFloatArray();
		used[3] = 1F;
		GCOptimizer.returnFloatArray(used);
		// This 8-float array must not be what the next borrow hands out.
		GCOptimizer.returnFloatArray(new float[8]);
		float[] again = GCOptimizer.borrowFloatArray();
		assertSame(used, again);
		assertArrayEquals(new float[16], again);
		// 63 arrays are left of the 64 filled; returns are taken up to 128.
		Set<float[]> returned = Collections.newSetFromMap(new IdentityHashMap<>());
		for (int i = 0; i < 200; i++) {
			float[] array = new float[16];
			returned.add(array);
			GCOptimizer.returnFloatArray(array);
		}
		int taken = 0;
		for (int i = 0; i < 200; i++)
			taken += returned.contains(GCOptimizer.borrowFloatArray()) ? 1 : 0;
		// With 63 arrays still pooled and a cap of 128, only 128 - 63 = 65 of the 200 returns are
		// kept. The 200 borrows then find exactly those 65.
		assertEquals(65, taken);

		ArrayList<Object> list = GCOptimizer.borrowList();
		list.add("x");
		// Lists and builders also come back from the pool emptied.
		GCOptimizer.returnList(list);
		assertSame(list, GCOptimizer.borrowList());
		assertTrue(list.isEmpty());
		StringBuilder builder = GCOptimizer.borrowStringBuilder();
		builder.append("x");
		GCOptimizer.returnStringBuilder(builder);
		assertSame(builder, GCOptimizer.borrowStringBuilder());
		assertEquals(0, builder.length());
	}

	@Test
	void profilerIsInactiveWhileTheDebugScreenIsClosed() throws Exception {
		// profiler is a private field of Minecraft, so it is read by reflection.
		Field profiler = Minecraft.class.getDeclaredField("profiler");
		profiler.setAccessible(true);
		Object active = profiler.get(client);
		for (int i = 0; i < 5; i++)
			client.tick();
		// After five ticks with the debug screen closed, the field holds
		// InactiveProfiler.f_18554_.
		assertSame(InactiveProfiler.f_18554_, profiler.get(client));
		// F3 opens the debug screen, and the active profiler returns within five ticks; the second
		// F3 closes it again for later tests.
		client.chat("F3");
		for (int i = 0; i < 5; i++)
			client.tick();
		assertSame(active, profiler.get(client));
		client.chat("F3");
	}

	@Test
	void slowFramesRaiseTheLevelAndGlStateIsAppliedOnce() throws Exception {
		// Two multiples of 60 enabled frames are crossed, the second after 60 slow frames at least.
		for (int i = 0; i < 120; i++) {
			Thread.sleep(30);
			client.renderFrame();
		}
		assertEquals(2, RenderLoopOptimizer.getOptimizationLevel());
		assertFalse(GL11.glIsEnabled(GL11.GL_DITHER));
		for (int hint : new int[] { 0x0C52, 0x0C53, 0x0C50 })
			assertEquals(GL11.GL_FASTEST, GL11.glGetInteger(hint));
		// Applying that state must leave no GL error behind.
		assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
		// Dithering switched back on stays on after another frame, so the state is not forced on
		// every frame.
		GL11.glEnable(GL11.GL_DITHER);
		client.renderFrame();
		assertTrue(GL11.glIsEnabled(GL11.GL_DITHER));
	}

	@Test
	void eventBusNoteIsLogged() {
		// The startLog is also given as the failure message, so a miss shows what start-up
		// printed.
		assertTrue(startLog.contains("[Thulium/EventBus] Empty-event skipping installed (event bus wrapper)."), startLog);
	}
}
