/*
 * Remembers recent sound plays in a fixed table of 256 buckets with 4 slots each, stored as
 * parallel arrays that share one slot index. isDuplicate both answers whether an identical play
 * (same identifier, source, position, volume and pitch) was recorded within the time window and
 * records the current play, so every non-null call with a positive window changes the table. clear
 * only nulls the identifiers; the other arrays keep stale values, which never match because a null
 * slot fails the equals check.
 */
package net.mcreator.thulium;

import java.util.Arrays;

final class RecentSoundCache<K> {
	private static final int BUCKETS = 256;
	private static final int WAYS = 4;
	private static final int CAPACITY = BUCKETS * WAYS;
	private final Object[] ids = new Object[CAPACITY];
	private final int[] sources = new int[CAPACITY];
	private final double[] xs = new double[CAPACITY], ys = new double[CAPACITY], zs = new double[CAPACITY];
	private final float[] volumes = new float[CAPACITY], pitches = new float[CAPACITY];
	private final long[] times = new long[CAPACITY];

	boolean isDuplicate(K identifier, int source, double x, double y, double z,
			float volume, float pitch, long now, long windowNanos) {
		if (identifier == null || windowNanos <= 0)
			return false;
		int hash = identifier.hashCode();
		hash = 31 * hash + source;
		hash = 31 * hash + Double.hashCode(x);
		hash = 31 * hash + Double.hashCode(y);
		hash = 31 * hash + Double.hashCode(z);
		hash = 31 * hash + Float.hashCode(volume);
		hash = 31 * hash + Float.hashCode(pitch);
		// Folding the high 16 bits into the low ones before masking with 255 selects a bucket, and
		// multiplying by WAYS gives its first slot, e.g. bucket 3 covers slots 12 to 15.
		int bucket = ((hash ^ (hash >>> 16)) & (BUCKETS - 1)) * WAYS;
		int evict = bucket;
		long oldest = Long.MIN_VALUE;
		for (int slot = bucket; slot < bucket + WAYS; slot++) {
			if (identifier.equals(ids[slot]) && sources[slot] == source && xs[slot] == x && ys[slot] == y
					&& zs[slot] == z && volumes[slot] == volume && pitches[slot] == pitch) {
				// A duplicate keeps its old time, so the window runs from the last accepted play:
				// with a 50 ms window, repeats at 0, 30 and 60 ms give false, true, false.
				if ((now - times[slot]) < windowNanos)
					return true;
				times[slot] = now;
				return false;
			}
			// Empty slots count as infinitely old so they fill first; otherwise the slot with the
			// largest age in the bucket is overwritten.
			long age = ids[slot] == null ? Long.MAX_VALUE : now - times[slot];
			if (age > oldest) {
				oldest = age;
				evict = slot;
			}
		}
		// No slot matched, so the new play replaces the chosen slot and starts its own window.
		ids[evict] = identifier;
		sources[evict] = source;
		xs[evict] = x;
		ys[evict] = y;
		zs[evict] = z;
		volumes[evict] = volume;
		pitches[evict] = pitch;
		times[evict] = now;
		return false;
	}

	void clear() {
		Arrays.fill(ids, null);
	}
}
