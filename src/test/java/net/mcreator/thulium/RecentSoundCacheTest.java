/*
 * Checks RecentSoundCache.isDuplicate with a 100 ms window, fixed sound values, and keys that
 * share one bucket. A repeat inside the window is a duplicate; one after it counts as new and
 * opens a fresh window. After five keys, the first is gone and the second remains.
 */
package net.mcreator.thulium;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RecentSoundCacheTest {
	private final RecentSoundCache<Object> cache = new RecentSoundCache<>();

	/** Keys that differ but hash alike, so they share one bucket. */
	private record Key(int id) {
		@Override
		public int hashCode() {
			return 7;
		}
	}

	private boolean seen(Object key, long now) {
		return cache.isDuplicate(key, 4, 1, 64, 1, 1F, 1F, now, 100);
	}

	@Test
	void lateMatchRestartsTheWindow() {
		assertFalse(seen(new Key(1), 0));
		assertTrue(seen(new Key(1), 50));
		// 200 is past 0 + 100, so the key counts as new and its window restarts; 250 falls inside
		// 200 + 100.
		assertFalse(seen(new Key(1), 200));
		assertTrue(seen(new Key(1), 250));
	}

	@Test
	void fullBucketEvictsItsOldest() {
		for (int i = 1; i <= 5; i++)
			assertFalse(seen(new Key(i), i));
		assertTrue(seen(new Key(2), 6));
		assertFalse(seen(new Key(1), 7));
	}
}
