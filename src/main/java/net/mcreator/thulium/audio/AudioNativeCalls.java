/*
 * Routes OpenAL float-array calls through cheaper forms. sourcePosition sends a three-element
 * position as three scalar floats with alSource3f, and listenerOrientation sends a six-element
 * orientation through thread-local stack memory; any other parameter or array length goes to the
 * original array call unchanged.
 */
package net.mcreator.thulium.audio;

import org.lwjgl.openal.AL10;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

public final class AudioNativeCalls {
	private AudioNativeCalls() {}

	public static void sourcePosition(int source, int parameter, float[] value) {
		if (parameter == AL10.AL_POSITION && value.length == 3)
			AL10.alSource3f(source, parameter, value[0], value[1], value[2]);
		else
			AL10.alSourcefv(source, parameter, value);
	}

	public static void listenerOrientation(int parameter, float[] value) {
		if (parameter == AL10.AL_ORIENTATION && value.length == 6)
			listenerOrientation(value[0], value[1], value[2], value[3], value[4], value[5]);
		else
			AL10.alListenerfv(parameter, value);
	}

	// Writes the six orientation floats to thread-local stack memory
	// and passes that pointer to OpenAL directly.
	private static void listenerOrientation(float atX, float atY, float atZ,
			float upX, float upY, float upZ) {
		MemoryStack stack = MemoryStack.stackGet();
		// Restoring this mark in finally releases the 24 bytes even if the OpenAL call throws,
		// leaving other frames on the thread's MemoryStack intact.
		int mark = stack.getPointer();
		try {
			// Allocates 24 bytes aligned to 4, filled with the at vector then the up vector, the
			// order AL_ORIENTATION reads.
			long memory = stack.nmalloc(Float.BYTES, 6 * Float.BYTES);
			MemoryUtil.memPutFloat(memory, atX);
			MemoryUtil.memPutFloat(memory + Float.BYTES, atY);
			MemoryUtil.memPutFloat(memory + 2L * Float.BYTES, atZ);
			MemoryUtil.memPutFloat(memory + 3L * Float.BYTES, upX);
			MemoryUtil.memPutFloat(memory + 4L * Float.BYTES, upY);
			MemoryUtil.memPutFloat(memory + 5L * Float.BYTES, upZ);
			AL10.nalListenerfv(AL10.AL_ORIENTATION, memory);
		} finally {
			stack.setPointer(mark);
		}
	}
}
