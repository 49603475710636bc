package net.neoforged.neoforge.client.event.sound;

import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's SoundEngineLoadEvent (not served): posted on the mod buses when the sound engine starts. */
public class SoundEngineLoadEvent extends Event {}
