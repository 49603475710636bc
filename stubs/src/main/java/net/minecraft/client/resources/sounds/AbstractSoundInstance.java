package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** Stand-in for Minecraft's AbstractSoundInstance (host, not served): the stored sound properties. */
public abstract class AbstractSoundInstance implements SoundInstance {
	protected final ResourceLocation location;
	protected final SoundSource source;
	/**
	 * Volume and pitch are kept, but no getter returns them, unlike Minecraft's class with its
	 * getVolume and getPitch.
	 */
	protected float volume = 1F;
	protected float pitch = 1F;
	protected double x, y, z;
	protected boolean looping;
	protected boolean relative;
	protected Attenuation attenuation = Attenuation.LINEAR;

	protected AbstractSoundInstance(ResourceLocation location, SoundSource source) {
		this.location = location;
		this.source = source;
	}

	@Override public ResourceLocation getLocation() { return location; }
	@Override public SoundSource getSource() { return source; }
	@Override public boolean isLooping() { return looping; }
	@Override public boolean isRelative() { return relative; }
	@Override public Attenuation getAttenuation() { return attenuation; }
	@Override public double getX() { return x; }
	@Override public double getY() { return y; }
	@Override public double getZ() { return z; }
}
