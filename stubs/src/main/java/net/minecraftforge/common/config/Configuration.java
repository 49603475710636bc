/*
 * Reads only flat categories of single-line typed entries, unlike Forge's Configuration: list
 * values are skipped, and any closing brace ends the category, so in a nested block the outer
 * category's later entries are dropped and the inner ones are kept under the inner name alone, not
 * as a child.
 */
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Forge 1.12.2's Configuration (not served), in Forge's .cfg text format: categories
 * in braces, typed {@code B:name=value} lines, {@code #} comments. An existing file is read at
 * construction; a key asked for and not found is added with its default and marks the file changed.
 */
public class Configuration {
	private final File file;
	/** category, then name: {type, value, comment} */
	private final Map<String, Map<String, String[]>> categories = new TreeMap<>();
	private boolean changed;

	public Configuration(File file) {
		this.file = file;
		if (!file.exists())
			return;
		try {
			String category = null;
			for (String raw : Files.readAllLines(file.toPath())) {
				String line = raw.trim();
				int equals = line.indexOf('=');
				if (line.endsWith("{"))
					category = line.substring(0, line.length() - 1).trim().replace("\"", "");
				else if (line.equals("}"))
					category = null;
				else if (category != null && !line.startsWith("#") && line.indexOf(':') == 1 && equals > 2)
					entries(category).put(line.substring(2, equals),
							new String[] { line.substring(0, 1), line.substring(equals + 1), null });
			}
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	public boolean getBoolean(String name, String category, boolean defaultValue, String comment) {
		String[] property = entries(category).get(name);
		if (property == null) {
			property = new String[] { "B", Boolean.toString(defaultValue), null };
			entries(category).put(name, property);
			changed = true;
		}
		property[2] = comment + " [default: " + defaultValue + "]";
		String value = property[1].trim();
		return value.equalsIgnoreCase("true") || !value.equalsIgnoreCase("false") && defaultValue;
	}

	public boolean hasChanged() {
		return changed;
	}

	public void save() {
		StringBuilder out = new StringBuilder("# Configuration file\n\n");
		categories.forEach((category, entries) -> {
			out.append(category).append(" {\n");
			entries.forEach((name, property) -> {
				if (property[2] != null)
					out.append("    # ").append(property[2]).append('\n');
				out.append("    ").append(property[0]).append(':').append(name).append('=').append(property[1]).append("\n\n");
			});
			out.append("}\n\n");
		});
		try {
			if (file.getParentFile() != null)
				Files.createDirectories(file.getParentFile().toPath());
			Files.writeString(file.toPath(), out);
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
		changed = false;
	}

	private Map<String, String[]> entries(String category) {
		return categories.computeIfAbsent(category, c -> new LinkedHashMap<>());
	}
}
