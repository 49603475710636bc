package net.minecraftforge.fml.loading;

import java.nio.file.Path;

/** Stand-in for Forge's FMLPaths (not served): the game dir. */
public enum FMLPaths {
	GAMEDIR;

	private Path path;

	public static void loadAbsolutePaths(Path gameDir) {
		GAMEDIR.path = gameDir;
	}

	public Path get() {
		return path;
	}
}
