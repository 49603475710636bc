package net.minecraft.client.sounds;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.audio.Channel;
import com.mojang.blaze3d.audio.Listener;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.client.event.sound.SoundEngineLoadEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;

/**
 * Stand-in for Minecraft's SoundEngine (host, not served): a real OpenAL device and context; each
 * sound started gets a Channel at its position for one second (20 ticks), looping ones until
 * stopped. NeoForge's PlaySoundEvent is posted before a sound starts.
 */
public class SoundEngine {
	public enum PlayResult { STARTED, NOT_STARTED }

	/**
	 * Each non-looping sound is dropped a fixed 20 ticks after it starts, unlike Minecraft, where
	 * it ends when its audio stops: one played at count 5 goes when tick brings the count to 25.
	 */
	private static final int SOUND_TICKS = 20;
	public final Listener listener = new Listener();
	private final Map<SoundInstance, Channel> instanceToChannel = new HashMap<>();
	private final Map<SoundInstance, Integer> soundDeleteTime = new HashMap<>();
	private int tickCount;

	public void loadLibrary() {
		long device = ALC10.alcOpenDevice((ByteBuffer) null);
		if (device == 0L)
			throw new IllegalStateException("No OpenAL device (without a sound card set ALSOFT_DRIVERS=null)");
		long context = ALC10.alcCreateContext(device, (IntBuffer) null);
		ALC10.alcMakeContextCurrent(context);
		AL.createCapabilities(ALC.createCapabilities(device));
		ModLoader.postEvent(new SoundEngineLoadEvent());
	}

	public PlayResult play(SoundInstance sound) {
		PlaySoundEvent event = new PlaySoundEvent(this, sound);
		NeoForge.EVENT_BUS.post(event);
		sound = event.getSound();
		if (sound == null)
			return PlayResult.NOT_STARTED;
		Channel channel = new Channel();
		channel.setSelfPosition(sound.getX(), sound.getY(), sound.getZ());
		instanceToChannel.put(sound, channel);
		if (!sound.isLooping())
			soundDeleteTime.put(sound, tickCount + SOUND_TICKS);
		return PlayResult.STARTED;
	}

	public void tick() {
		tickCount++;
		soundDeleteTime.entrySet().removeIf(entry -> {
			if (entry.getValue() > tickCount)
				return false;
			instanceToChannel.remove(entry.getKey()).destroy();
			return true;
		});
	}

	public void stopAll() {
		instanceToChannel.values().forEach(Channel::destroy);
		instanceToChannel.clear();
		soundDeleteTime.clear();
	}
}
