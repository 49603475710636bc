package net.minecraft.client.multiplayer;

/** Stand-in for Minecraft's ClientLevel (host, not served): the loaded world. */
public class ClientLevel {}
