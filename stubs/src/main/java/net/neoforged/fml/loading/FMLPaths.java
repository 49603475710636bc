package net.neoforged.fml.loading;

import java.nio.file.Path;

/** Stand-in for NeoForge's FMLPaths (not served): directories under the game dir. */
public enum FMLPaths {
	CONFIGDIR;

	private Path path;

	public static void loadAbsolutePaths(Path gameDir) {
		CONFIGDIR.path = gameDir.resolve("config");
	}

	public Path get() {
		return path;
	}
}
