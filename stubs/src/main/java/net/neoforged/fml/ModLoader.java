package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.ModScan;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Stand-in for NeoForge's mod loader (not served): reads each META-INF/neoforge.mods.toml on the
 * class path, constructs the @Mod class of each modId beside it with a mod bus of its own (the real
 * net.neoforged:bus) and posts mod bus events to those buses.
 */
public final class ModLoader {
	private static final String TOML = "META-INF/neoforge.mods.toml";
	private static final List<IEventBus> modBuses = new ArrayList<>();

	private ModLoader() {}

	public static List<String> mixinConfigs() {
		List<String> configs = new ArrayList<>();
		for (URL url : tomls())
			configs.addAll(values(url, "config"));
		return configs;
	}

	public static void loadMods(Path gameDir) throws Exception {
		FMLPaths.loadAbsolutePaths(gameDir);
		net.minecraftforge.fml.loading.FMLPaths.loadAbsolutePaths(gameDir);
		for (URL url : tomls()) {
			Map<String, Map<String, Object>> mods = ModScan.annotated(url, "Lnet/neoforged/fml/common/Mod;");
			for (String modId : values(url, "modId")) {
				String modClass = mods.entrySet().stream().filter(mod -> modId.equals(mod.getValue().get("value")))
						.findFirst().orElseThrow(() -> new ClassNotFoundException("No @Mod(\"" + modId + "\") beside " + url)).getKey();
				IEventBus modBus = BusBuilder.builder().build();
				modBuses.add(modBus);
				// Only a constructor taking the IEventBus alone is used, while NeoForge also
				// accepts ModContainer and Dist parameters.
				Class.forName(modClass).getConstructor(IEventBus.class).newInstance(modBus);
			}
		}
	}

	public static void postEvent(Event event) {
		modBuses.forEach(bus -> bus.post(event));
	}

	private static List<URL> tomls() {
		try {
			return Collections.list(ClassLoader.getSystemClassLoader().getResources(TOML));
		} catch (IOException exception) {
			throw new IllegalStateException(exception);
		}
	}

	private static List<String> values(URL url, String key) {
		List<String> out = new ArrayList<>();
		try (InputStream in = url.openStream()) {
			// Matches the key anywhere in the file, so a double-quoted modId under a dependency
			// table counts as a mod too, unlike NeoForge, and single-quoted values are missed.
			Matcher matcher = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(new String(in.readAllBytes()));
			while (matcher.find())
				out.add(matcher.group(1));
		} catch (IOException exception) {
			throw new IllegalStateException("Cannot read " + url, exception);
		}
		return out;
	}
}
