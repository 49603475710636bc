package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;

/**
 * Stand-in for the Fabric loader (not served): reads every fabric.mod.json on the class path for
 * its mixin configs and its {@code client} entrypoints, and calls those with the game dir set.
 */
public final class FabricLoader {
	private static FabricLoader instance;
	private final Path gameDir;

	private FabricLoader(Path gameDir) {
		this.gameDir = gameDir;
	}

	public static FabricLoader getInstance() {
		return instance;
	}

	public Path getConfigDir() {
		return gameDir.resolve("config");
	}

	/** The loader's client start: each {@code client} entrypoint, in file order. */
	public static void launch(Path gameDir) throws ReflectiveOperationException {
		instance = new FabricLoader(gameDir);
		for (String name : strings(obj -> obj.has("entrypoints") ? obj.getAsJsonObject("entrypoints").get("client") : null))
			((ClientModInitializer) Class.forName(name).getConstructor().newInstance()).onInitializeClient();
	}

	public static List<String> mixinConfigs() {
		return strings(obj -> obj.get("mixins"));
	}

	private static List<String> strings(java.util.function.Function<JsonObject, JsonElement> field) {
		List<String> out = new ArrayList<>();
		try {
			for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json")))
				try (InputStream in = url.openStream()) {
					JsonElement list = field.apply(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
					if (list != null)
						list.getAsJsonArray().forEach(element -> out.add(element.getAsString()));
				}
		} catch (IOException exception) {
			throw new IllegalStateException("Cannot read fabric.mod.json", exception);
		}
		return out;
	}
}
