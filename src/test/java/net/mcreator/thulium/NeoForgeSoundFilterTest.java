/*
 * Runs the shared sound-filter cases at the NeoForge start. It adds two cases: modded sounds are
 * deduplicated once sound.filterModdedSounds is set, and both leaving a world and a
 * SoundEngineLoadEvent empty the dedup cache.
 */
package net.mcreator.thulium;

import static net.minecraft.client.sounds.SoundEngine.PlayResult.NOT_STARTED;
import static net.minecraft.client.sounds.SoundEngine.PlayResult.STARTED;
import static org.junit.jupiter.api.Assertions.assertEquals;

import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.sound.SoundEngineLoadEvent;

import org.junit.jupiter.api.Test;

/** J2: SoundEngineOptimizer on the PlaySoundEvent that SoundEngine.play posts, at the NeoForge start. */
class NeoForgeSoundFilterTest extends SoundFilterCases {
	@Test
	void moddedSoundsAreFilteredWhenAsked() throws Exception {
		settings("sound.filterModdedSounds=true\n");
		assertEquals(STARTED, play("mymod:drip", false, 1));
		assertEquals(NOT_STARTED, play("mymod:drip", false, 1));
	}

	@Test
	void leavingTheWorldAndSoundEngineLoadClearTheCache() throws Exception {
		settings("");
		assertEquals(STARTED, play(STONE, false, 1));
		assertEquals(NOT_STARTED, play(STONE, false, 1));
		client.leaveWorld();
		// After leaving and rejoining, the first play starts again and the repeat after it is
		// refused, so the cache is emptied but still working.
		client.loadWorld();
		assertEquals(STARTED, play(STONE, false, 1));
		assertEquals(NOT_STARTED, play(STONE, false, 1));
		// Posted straight through ModLoader, without reloading the engine.
		ModLoader.postEvent(new SoundEngineLoadEvent());
		assertEquals(STARTED, play(STONE, false, 1));
	}
}
