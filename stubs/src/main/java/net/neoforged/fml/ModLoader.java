package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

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
			URI uri = url.toURI();
			if ("jar".equals(uri.getScheme()))
				try {
					FileSystems.newFileSystem(uri, Map.of());
				} catch (FileSystemAlreadyExistsException ignored) {}
			Path root = Path.of(uri).getParent().getParent();
			for (String modId : values(url, "modId")) {
				IEventBus modBus = BusBuilder.builder().build();
				modBuses.add(modBus);
				modClass(root, modId).getConstructor(IEventBus.class).newInstance(modBus);
			}
		}
	}

	public static void postEvent(Event event) {
		modBuses.forEach(bus -> bus.post(event));
	}

	private static Class<?> modClass(Path root, String modId) throws IOException, ClassNotFoundException {
		try (Stream<Path> files = Files.walk(root)) {
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
				ClassNode node = new ClassNode();
				try (InputStream in = Files.newInputStream(file)) {
					new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
				}
				if (node.visibleAnnotations != null)
					for (AnnotationNode annotation : node.visibleAnnotations)
						if (annotation.desc.equals("Lnet/neoforged/fml/common/Mod;") && modId.equals(annotation.values.get(1)))
							return Class.forName(node.name.replace('/', '.'));
			}
		}
		throw new ClassNotFoundException("No @Mod(\"" + modId + "\") beside " + TOML);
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
			Matcher matcher = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(new String(in.readAllBytes()));
			while (matcher.find())
				out.add(matcher.group(1));
		} catch (IOException exception) {
			throw new IllegalStateException("Cannot read " + url, exception);
		}
		return out;
	}
}
