package com.mojang.blaze3d.systems;

/** Stand-in for Minecraft's RenderSystem (host, not served): the render thread is the one that made the GL context current. */
public final class RenderSystem {
	private static volatile Thread renderThread;

	private RenderSystem() {}

	public static void initRenderThread() {
		renderThread = Thread.currentThread();
	}

	public static boolean isOnRenderThread() {
		return Thread.currentThread() == renderThread;
	}
}
