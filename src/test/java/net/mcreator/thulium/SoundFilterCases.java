/*
 * Base of the loader-specific sound-filter tests. A client is started for each concrete class.
 * Each case rewrites and reloads the settings file, plays sounds through SoundEngine.play, and
 * expects STARTED or NOT_STARTED. After each case, stopAll stops the sounds started so far before
 * the next case runs.
 */
package net.mcreator.thulium;

import static net.minecraft.client.sounds.SoundEngine.PlayResult.NOT_STARTED;
import static net.minecraft.client.sounds.SoundEngine.PlayResult.STARTED;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sound rules both loaders share, played through SoundEngine.play of a started client. */
abstract class SoundFilterCases {
	static final String STONE = "minecraft:block.stone.break";
	/**
	 * Static on an abstract base: it is set again for each concrete class, as are client and
	 * engine.
	 */
	@TempDir
	static Path gameDir;
	static Minecraft client;
	static SoundEngine engine;

	@BeforeAll
	static void start() throws Exception {
		client = Main.start(gameDir);
		engine = client.soundEngine;
	}

	@AfterEach
	void stopSounds() {
		engine.stopAll();
	}

	/** Reloads the settings file with these lines; the window is 1 s unless they say otherwise. */
	static void settings(String lines) throws Exception {
		Path file = gameDir.resolve("config/thulium-client.properties");
		// The 1 s window is written in front of the test's own lines, so every repeat within a
		// case falls inside it.
		Files.writeString(file, "sound.dedupWindowMs=1000\n" + lines);
		// Reloaded straight from the file without a restart, so each case gets its own rules.
		ThuliumConfig.load(file);
	}

	static SoundEngine.PlayResult play(String id, boolean looping, double x) {
		// All sounds use BLOCKS, y 64, z 1, and volume and pitch 1. Only the id, the looping flag
		// and x vary, and a different x counts as a different sound.
		return engine.play(new SimpleSoundInstance(new ResourceLocation(id), SoundSource.BLOCKS, 1F, 1F, looping, x, 64, 1));
	}

	@Test
	void repeatInsideTheWindowDoesNotStart() throws Exception {
		settings("");
		assertEquals(STARTED, play(STONE, false, 1));
		assertEquals(NOT_STARTED, play(STONE, false, 1));
		assertEquals(STARTED, play(STONE, false, 2));
	}

	@Test
	void soundOverTheGlobalLimitDoesNotStart() throws Exception {
		// With dedup off, only the limit of 2 refuses the third sound.
		settings("sound.globalLimit=2\nsound.deduplicate=false\n");
		assertEquals(STARTED, play(STONE, false, 1));
		assertEquals(STARTED, play(STONE, false, 1));
		assertEquals(NOT_STARTED, play(STONE, false, 2));
	}

	@Test
	void loopingAndModdedSoundsPass() throws Exception {
		settings("");
		// Looping sounds and, with the default settings, modded ids are not deduplicated.
		assertEquals(STARTED, play(STONE, true, 1));
		assertEquals(STARTED, play(STONE, true, 1));
		assertEquals(STARTED, play("mymod:drip", false, 1));
		assertEquals(STARTED, play("mymod:drip", false, 1));
	}
}
