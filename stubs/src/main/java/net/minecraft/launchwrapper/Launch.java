package net.minecraft.launchwrapper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import host.ModScan;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.relauncher.IFMLLoadingPlugin;

/**
 * Stand-in for launchwrapper's Launch with Forge 1.12.2's FML (not served), {@code --gameDir DIR}:
 * registers the transformers of each coremod named by a jar manifest's FMLCorePlugin, calls the
 * pre-init handlers of the @Mod classes in jars marked FMLCorePluginContainsFMLMod, then does the
 * game's part through the LaunchClassLoader: two translated lines and the bindings of a key.
 */
public final class Launch {
	public static LaunchClassLoader classLoader;

	private Launch() {}

	public static void main(String[] args) throws Exception {
		int at = List.of(args).indexOf("--gameDir");
		start(Path.of(at < 0 ? "." : args[at + 1]));
		Object locale = game("net.minecraft.client.resources.Locale", Map.of("chat.type.text", "<%s> %s", "menu.quit", "Quit Game"));
		Method format = locale.getClass().getMethod("formatMessage", String.class, Object[].class);
		System.out.println(format.invoke(locale, "chat.type.text", new Object[] { "Player", "hello" }));
		System.out.println(format.invoke(locale, "menu.quit", new Object[0]));
		Object keys = game("net.minecraftforge.client.settings.KeyBindingMap");
		Method add = keys.getClass().getMethod("addKey", int.class, String.class, int.class);
		add.invoke(keys, 57, "key.jump", 0);
		add.invoke(keys, 57, "key.fly", 1);
		System.out.println("Bindings of key 57: " + keys.getClass().getMethod("lookupAll", int.class).invoke(keys, 57));
	}

	public static void start(Path gameDir) throws Exception {
		List<URL> classPath = new ArrayList<>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			classPath.add(Path.of(entry).toUri().toURL());
		classLoader = new LaunchClassLoader(classPath.toArray(new URL[0]));
		for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/MANIFEST.MF"))) {
			Attributes manifest;
			try (InputStream in = url.openStream()) {
				manifest = new Manifest(in).getMainAttributes();
			}
			String coremod = manifest.getValue("FMLCorePlugin");
			if (coremod == null)
				continue;
			IFMLLoadingPlugin plugin = (IFMLLoadingPlugin) classLoader.loadClass(coremod).getConstructor().newInstance();
			plugin.injectData(Map.of("mcLocation", gameDir.toFile()));
			for (String transformer : plugin.getASMTransformerClass())
				classLoader.registerTransformer(transformer);
			if (!"true".equals(manifest.getValue("FMLCorePluginContainsFMLMod")))
				continue;
			// Only the pre-init handlers run, with an event holding just the config directory and
			// the mod id; FML's construction, init and post-init phases never come.
			for (Map.Entry<String, Map<String, Object>> mod : ModScan.annotated(url, "Lnet/minecraftforge/fml/common/Mod;").entrySet()) {
				Object instance = classLoader.loadClass(mod.getKey()).getConstructor().newInstance();
				FMLPreInitializationEvent event = new FMLPreInitializationEvent(gameDir.resolve("config").toFile(), (String) mod.getValue().get("modid"));
				for (Method handler : instance.getClass().getMethods())
					if (handler.isAnnotationPresent(Mod.EventHandler.class) && handler.getParameterTypes()[0] == FMLPreInitializationEvent.class)
						handler.invoke(instance, event);
			}
		}
	}

	/** A new instance of a game class, as the LaunchClassLoader defines it. */
	public static Object game(String name, Object... arguments) throws ReflectiveOperationException {
		for (var constructor : classLoader.loadClass(name).getConstructors())
			if (constructor.getParameterCount() == arguments.length)
				return constructor.newInstance(arguments);
		throw new NoSuchMethodException(name);
	}
}
