/*
 * Decides whether a sound about to play should be dropped. reject first clears the duplicate cache
 * when the Settings object has been replaced, then lets through anything outside its scope:
 * filtering switched off, null, looping, tickable, relative or unattenuated sounds, sources other
 * than blocks, ambient and weather, non-minecraft namespaces unless modded filtering is on,
 * instances without the volume and pitch accessor, and non-finite or non-positive values.
 * Remaining sounds are rejected when the active count reaches the global limit, otherwise by the
 * RecentSoundCache check. Both methods are synchronized, so the cache arrays are never updated by
 * two threads at once.
 */
package net.mcreator.thulium;

import net.mcreator.thulium.mixin.SoundPropertiesAccessor;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public final class SoundFilter {
	private final RecentSoundCache<Object> recent = new RecentSoundCache<>();
	private ThuliumConfig.Settings previous;

	public synchronized void clear() {
		recent.clear();
	}

	public synchronized boolean reject(SoundInstance sound, int active) {
		ThuliumConfig.Settings settings = ThuliumConfig.settings;
		// Compared by identity: ThuliumConfig.load always builds a new Settings object, so every
		// reload drops entries recorded under the old window.
		if (previous != settings) {
			recent.clear();
			previous = settings;
		}
		if (!settings.enabled() || !settings.soundEnabled() || sound == null || sound.isLooping()
				|| sound instanceof TickableSoundInstance || sound.isRelative()
				|| sound.getAttenuation() == SoundInstance.Attenuation.NONE)
			return false;
		SoundSource source = sound.getSource();
		if (source != SoundSource.BLOCKS && source != SoundSource.AMBIENT && source != SoundSource.WEATHER)
			return false;
		Identifier id = sound.getIdentifier();
		if (id == null || (!settings.filterModdedSounds() && !"minecraft".equals(id.getNamespace())))
			return false;
		if (!(sound instanceof SoundPropertiesAccessor props))
			return false;
		float volume = props.thulium$getBaseVolume();
		float pitch = props.thulium$getBasePitch();
		double x = sound.getX();
		double y = sound.getY();
		double z = sound.getZ();
		if (!(Float.isFinite(volume) && !(volume <= 0F) && Float.isFinite(pitch) && Double.isFinite(x)
				&& Double.isFinite(y) && Double.isFinite(z)))
			return false;
		// With the default limit of 128, the 129th concurrent sound is rejected when 128 are
		// active; a limit of 0 turns this check off.
		if (settings.globalLimit() > 0 && active >= settings.globalLimit())
			return true;
		// The window is converted to nanoseconds to match System.nanoTime, e.g. 50 ms becomes
		// 50,000,000; the source's ordinal serves as the int key.
		return settings.deduplicate() && settings.dedupWindowMs() > 0
				&& recent.isDuplicate(id, source.ordinal(), x, y, z, volume, pitch,
						System.nanoTime(), settings.dedupWindowMs() * 1_000_000L);
	}
}
