package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;

import host.MixinAgent;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.neoforged.fml.ModLoader;

/**
 * Stand-in for the game's entry point (host, not served): {@code --gameDir DIR}; the loader is the
 * one the Mixin agent was started for. Chat lines are read from standard input until it ends.
 */
public final class Main {
	private Main() {}

	public static void main(String[] args) throws Exception {
		int at = List.of(args).indexOf("--gameDir");
		start(Path.of(at < 0 ? "." : args[at + 1])).run(new BufferedReader(new InputStreamReader(System.in)));
		System.exit(0);
	}

	/** The client's start-up: GL context, the loader's start, sound engine, client commands, a world. */
	public static Minecraft start(Path gameDir) throws Exception {
		if (MixinAgent.loader == null)
			throw new IllegalStateException("Start with -javaagent:thulium-stubs.jar=fabric or =neoforge");
		Minecraft client = new Minecraft(gameDir.toAbsolutePath());
		client.createWindow();
		if ("fabric".equals(MixinAgent.loader))
			FabricLoader.launch(client.gameDirectory);
		else
			ModLoader.loadMods(client.gameDirectory);
		client.soundEngine.loadLibrary();
		MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(client.commands));
		client.loadWorld();
		return client;
	}
}
