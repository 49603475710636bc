package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** Stand-in for Minecraft's SoundInstance (host, not served). */
public interface SoundInstance {
	enum Attenuation { NONE, LINEAR }

	ResourceLocation getLocation();

	/** The same id under the newer name. */
	default Identifier getIdentifier() {
		return getLocation();
	}

	SoundSource getSource();

	boolean isLooping();

	boolean isRelative();

	Attenuation getAttenuation();

	double getX();

	double getY();

	double getZ();
}
