package net.minecraftforge.client.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Forge 1.12.2's KeyBindingMap (not served): binding names bucketed by key code within each conflict context. */
public class KeyBindingMap {
	private final List<Map<Integer, List<String>>> contexts = List.of(new HashMap<>(), new HashMap<>(), new HashMap<>());

	public void addKey(int keyCode, String binding, int context) {
		contexts.get(context).computeIfAbsent(keyCode, k -> new ArrayList<>()).add(binding);
	}

	public List<String> lookupAll(int keyCode) {
		List<String> all = new ArrayList<>();
		for (Map<Integer, List<String>> context : contexts) {
			List<String> bucket = context.get(keyCode);
			if (bucket != null)
				all.addAll(bucket);
		}
		return all;
	}
}
