/*
 * Starts one client in a temporary game directory and checks two audio redirects by reading their
 * results back from OpenAL: source positions set through Channel.setSelfPosition, and the listener
 * orientation set through Listener.setTransform. Each check runs with its ThuliumConfig switch on
 * and then off, and expects the same OpenAL state either way. The orientation checks also probe
 * this thread's MemoryStack to tell which call path wrote the floats. Switches and settings are
 * static and shared. Settings cleared by a test are restored, but each switch is left as the last
 * pass sets it, which is off.
 */
package net.mcreator.thulium;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.mojang.blaze3d.audio.Channel;

import net.mcreator.thulium.audio.AudioNativeCalls;
import net.mcreator.thulium.mixin.SoundEngineAccessor;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.openal.AL10;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

/** J4 and J5: ChannelAudioMixin and ListenerAllocationMixin in a started client, read back from OpenAL. */
class AudioMixinsTest {
	@TempDir
	static Path gameDir;
	static Minecraft client;

	@BeforeAll
	static void start() throws Exception {
		// Runs once before any test; all tests share this client and its sound engine.
		client = Main.start(gameDir);
	}

	@Test
	void sourcePositionGoesThroughTheRedirect() {
		for (boolean on : new boolean[] { true, false }) {
			ThuliumConfig.nativeAudioEnabled = on;
			// The x coordinate differs per pass (1 with the switch on, 2 with it off), so a
			// position left over from the first pass would fail the second.
			SimpleSoundInstance sound = new SimpleSoundInstance(new ResourceLocation("minecraft:ambient.cave"),
					SoundSource.AMBIENT, 1F, 1F, false, on ? 1 : 2, 64, 3);
			client.soundEngine.play(sound);
			// The accessor exposes the engine's map from sound instance to channel; the played
			// sound's channel holds the OpenAL source whose position is read back.
			Channel channel = (Channel) ((SoundEngineAccessor) client.soundEngine).thulium$getInstanceToChannel().get(sound);
			float[] position = new float[3];
			AL10.alGetSourcefv(channel.source, AL10.AL_POSITION, position);
			assertArrayEquals(new float[] { on ? 1 : 2, 64, 3 }, position);
		}
		// The redirect handler reads the settings first: without them, the call fails inside it.
		ThuliumConfig.Settings settings = ThuliumConfig.settings;
		ThuliumConfig.settings = null;
		try {
			// A bare Channel is enough here: the top stack frame's method name shows that the call
			// entered the handler before failing.
			NullPointerException failure = assertThrows(NullPointerException.class, () -> new Channel().setSelfPosition(0, 0, 0));
			assertTrue(failure.getStackTrace()[0].getMethodName().endsWith("thulium$sourcePosition"));
		} finally {
			// Restored even when an assertion fails, since later tests read the same static
			// settings.
			ThuliumConfig.settings = settings;
		}
	}

	/** The orientation Thulium passes is left in this thread's stack memory; the array call leaves none. */
	private static float[] orientationAfter(Runnable call) {
		MemoryStack stack = MemoryStack.stackGet();
		// Points at the 24 bytes (six floats) just below the current stack top, aligned down to a
		// multiple of 4; for example, a top at 1000 gives 976. They are zeroed first, so any
		// nonzero float read afterwards was written by the call.
		long at = (stack.getAddress() + stack.getPointer() - 24) & -4L;
		MemoryUtil.memSet(at, 0, 24);
		call.run();
		float[] left = new float[6];
		for (int i = 0; i < 6; i++)
			left[i] = MemoryUtil.memGetFloat(at + 4L * i);
		return left;
	}

	@Test
	void listenerOrientationGoesThroughStackMemory() {
		// Look direction (0.6, 0, -0.8) followed by up +Y, the six floats OpenAL keeps as the
		// listener orientation.
		float[] expected = { 0.6F, 0F, -0.8F, 0F, 1F, 0F };
		for (boolean on : new boolean[] { true, false }) {
			ThuliumConfig.listenerAllocationEnabled = on;
			float[] left = orientationAfter(() -> client.soundEngine.listener.setTransform(0F, 64F, 0F, 0.6F, 0F, -0.8F));
			// With the switch on, the orientation must show up in stack memory; with it off, the
			// region stays zero.
			assertArrayEquals(on ? expected : new float[6], left);
			float[] orientation = new float[6];
			// Whichever path is taken, OpenAL must end up holding the same orientation.
			AL10.alGetListenerfv(AL10.AL_ORIENTATION, orientation);
			assertArrayEquals(expected, orientation);
		}
	}

	@Test
	void otherListenerParametersKeepTheArrayCall() {
		// AL_POSITION is not the orientation, so even through listenerOrientation the call must
		// take the array path: the stack region stays zero and the position becomes (1, 2, 3).
		float[] left = orientationAfter(() -> AudioNativeCalls.listenerOrientation(AL10.AL_POSITION, new float[] { 1F, 2F, 3F }));
		assertArrayEquals(new float[6], left);
		float[] position = new float[3];
		AL10.alGetListenerfv(AL10.AL_POSITION, position);
		assertArrayEquals(new float[] { 1F, 2F, 3F }, position);
	}
}
