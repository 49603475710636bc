package net.minecraft.client.resources;

import java.util.Map;

/** Stand-in for Minecraft 1.12.2's Locale (host, not served): translations from a lang map. */
public class Locale {
	private final Map<String, String> properties;

	public Locale(Map<String, String> properties) {
		this.properties = properties;
	}

	/** The translation of the key, or the key itself, formatted with the arguments. */
	public String formatMessage(String key, Object[] arguments) {
		return String.format(properties.getOrDefault(key, key), arguments);
	}
}
