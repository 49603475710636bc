package com.mojang.blaze3d.platform;

/** Stand-in for Minecraft's InputConstants (host, not served): a key by its GLFW code. */
public final class InputConstants {
	private InputConstants() {}

	public record Key(int value) {}
}
