package net.minecraft.resources;

import java.util.Objects;

/** Stand-in for Minecraft's Identifier (host, not served): namespace:path, namespace minecraft when left out. */
public class Identifier {
	private final String namespace, path;

	/**
	 * Unlike Minecraft's class, this checks no character of the namespace or path.
	 */
	public Identifier(String id) {
		int colon = id.indexOf(':');
		namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
		path = id.substring(colon + 1);
	}

	public String getNamespace() {
		return namespace;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Identifier id && namespace.equals(id.namespace) && path.equals(id.path);
	}

	@Override
	public int hashCode() {
		return Objects.hash(namespace, path);
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}
