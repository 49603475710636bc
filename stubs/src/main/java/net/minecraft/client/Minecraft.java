package net.minecraft.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.profiling.ActiveProfiler;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;

/**
 * Stand-in for the Minecraft client (host, not served; SRG names where the Forge 1.20.1 files use
 * them): a hidden GLFW window holds the GL context, the sound engine a real OpenAL device; the game
 * loop runs 20 client ticks a second with frames between them, and chat lines come from a reader
 * as a player types them.
 */
public class Minecraft {
	private static Minecraft instance;
	public final Path gameDirectory;
	/** level: set while a world is loaded */
	public ClientLevel f_91073_;
	/** options */
	public final Options f_91066_ = new Options();
	private ProfilerFiller profiler = new ActiveProfiler();
	public final SoundEngine soundEngine = new SoundEngine();
	public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
	private long window;
	private volatile boolean inputEnded;

	public Minecraft(Path gameDirectory) {
		this.gameDirectory = gameDirectory;
		instance = this;
	}

	/** getInstance */
	public static Minecraft m_91087_() {
		return instance;
	}

	/** Makes this thread the render thread. */
	public void createWindow() {
		if (!GLFW.glfwInit())
			throw new IllegalStateException("GLFW could not start (no display? run under xvfb-run)");
		GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
		window = GLFW.glfwCreateWindow(854, 480, "Minecraft", 0L, 0L);
		if (window == 0L)
			throw new IllegalStateException("No GL window");
		GLFW.glfwMakeContextCurrent(window);
		GL.createCapabilities();
		RenderSystem.initRenderThread();
	}

	public void loadWorld() {
		f_91073_ = new ClientLevel();
	}

	public void leaveWorld() {
		f_91073_ = null;
		soundEngine.stopAll();
		NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
	}

	public void tick() {
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
		profiler.push("sound");
		// The player stands at spawn looking north.
		soundEngine.listener.setTransform(0F, 64F, 0F, 0F, 0F, -1F);
		soundEngine.tick();
		profiler.pop();
		MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
	}

	public void renderFrame() {
		MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START));
		profiler.push("render");
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		GLFW.glfwSwapBuffers(window);
		profiler.pop();
		MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END));
	}

	/** A line typed into chat: F3 toggles the debug screen, /playsound plays, other / lines are client commands. */
	public void chat(String line) {
		try {
			if (line.equals("F3")) {
				f_91066_.f_92063_ = !f_91066_.f_92063_;
				System.out.println("[Debug]: debug screen " + (f_91066_.f_92063_ ? "shown" : "hidden"));
			} else if (line.startsWith("/playsound ")) {
				String[] words = line.trim().split("\\s+");
				SimpleSoundInstance sound = new SimpleSoundInstance(new ResourceLocation(words[1]),
						SoundSource.valueOf(words[2].toUpperCase(Locale.ROOT)),
						words.length > 6 ? Float.parseFloat(words[6]) : 1F, words.length > 7 ? Float.parseFloat(words[7]) : 1F,
						false, Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
				System.out.println("[CHAT] Sound " + words[1]
						+ (soundEngine.play(sound) == SoundEngine.PlayResult.STARTED ? " started" : " not started"));
			} else if (line.startsWith("/")) {
				commands.execute(line.substring(1), new CommandSourceStack());
			} else {
				System.out.println("[CHAT] <Player> " + line);
			}
		} catch (RuntimeException exception) {
			System.out.println("[CHAT] " + exception.getMessage());
		}
	}

	/** The game loop, until the input ends; then the player leaves the world. */
	public void run(BufferedReader input) throws InterruptedException {
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = input.readLine()) != null;)
					lines.add(line);
			} catch (IOException ignored) {}
			inputEnded = true;
		}, "Chat input");
		reader.setDaemon(true);
		reader.start();
		long nextTick = System.nanoTime();
		while (!(inputEnded && lines.isEmpty())) {
			for (String line; (line = lines.poll()) != null;)
				chat(line);
			for (; System.nanoTime() - nextTick >= 0; nextTick += 50_000_000L)
				tick();
			renderFrame();
			Thread.sleep(5);
		}
		leaveWorld();
		GLFW.glfwDestroyWindow(window);
	}
}
