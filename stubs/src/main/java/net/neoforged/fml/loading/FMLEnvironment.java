package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** Stand-in for NeoForge's FMLEnvironment (not served): the stand-in game is a client. */
public final class FMLEnvironment {
	public static Dist dist = Dist.CLIENT;

	private FMLEnvironment() {}
}
