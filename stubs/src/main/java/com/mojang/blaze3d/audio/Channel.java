package com.mojang.blaze3d.audio;

import org.lwjgl.openal.AL10;

/** Stand-in for Minecraft's Channel (host, not served): one real OpenAL source. */
public class Channel {
	public final int source = AL10.alGenSources();

	public void setSelfPosition(double x, double y, double z) {
		AL10.alSourcefv(source, AL10.AL_POSITION, new float[] { (float) x, (float) y, (float) z });
	}

	public void destroy() {
		AL10.alDeleteSources(source);
	}
}
