/*
 * Runs the shared sound-filter cases under the Fabric mixin config. It adds one case: stopAll
 * empties the dedup cache, so a repeat that was just refused inside the window starts again.
 */
package net.mcreator.thulium;

import static net.minecraft.client.sounds.SoundEngine.PlayResult.NOT_STARTED;
import static net.minecraft.client.sounds.SoundEngine.PlayResult.STARTED;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** J3: SoundFilterMixin, applied from the Fabric mixin config. */
class FabricSoundFilterTest extends SoundFilterCases {
	@Test
	void stopAllClearsTheCache() throws Exception {
		settings("");
		assertEquals(STARTED, play(STONE, false, 1));
		assertEquals(NOT_STARTED, play(STONE, false, 1));
		engine.stopAll();
		assertEquals(STARTED, play(STONE, false, 1));
	}
}
