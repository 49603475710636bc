package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** Stand-in for Minecraft's SimpleSoundInstance (host, not served): a sound played once, or looping, at a spot. */
public class SimpleSoundInstance extends AbstractSoundInstance {
	public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch,
			boolean looping, double x, double y, double z) {
		super(location, source);
		this.volume = volume;
		this.pitch = pitch;
		this.looping = looping;
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
