package net.minecraft.client;

/** Stand-in for Minecraft's Options (host, not served), SRG names. */
public class Options {
	/** renderDebug: the F3 debug screen is open */
	public boolean f_92063_;
}
