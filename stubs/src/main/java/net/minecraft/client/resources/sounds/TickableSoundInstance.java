package net.minecraft.client.resources.sounds;

/** Stand-in for Minecraft's TickableSoundInstance (host, not served): a sound updated every tick. */
public interface TickableSoundInstance extends SoundInstance {}
