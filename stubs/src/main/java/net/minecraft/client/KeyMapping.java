package net.minecraft.client;

/** Stand-in for Minecraft's KeyMapping (host, not served): a named key binding. */
public record KeyMapping(String name) {}
