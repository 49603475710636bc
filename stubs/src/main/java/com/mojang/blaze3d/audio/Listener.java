package com.mojang.blaze3d.audio;

import org.lwjgl.openal.AL10;

/** Stand-in for Minecraft's Listener (host, not served): the OpenAL listener, looking along (lookX, lookY, lookZ) with up +Y. */
public class Listener {
	public void setTransform(float x, float y, float z, float lookX, float lookY, float lookZ) {
		AL10.alListener3f(AL10.AL_POSITION, x, y, z);
		AL10.alListenerfv(AL10.AL_ORIENTATION, new float[] { lookX, lookY, lookZ, 0F, 1F, 0F });
	}
}
