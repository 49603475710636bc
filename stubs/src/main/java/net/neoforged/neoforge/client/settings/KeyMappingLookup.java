package net.neoforged.neoforge.client.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

/**
 * Stand-in for NeoForge's KeyMappingLookup (not served): mappings bucketed by key within each
 * conflict context (0 universal, 1 in game, 2 in a screen).
 */
public class KeyMappingLookup {
	public static final int UNIVERSAL = 0, IN_GAME = 1, GUI = 2;
	private final List<Map<InputConstants.Key, List<KeyMapping>>> contexts = List.of(new HashMap<>(), new HashMap<>(), new HashMap<>());

	public void put(InputConstants.Key key, KeyMapping mapping, int context) {
		contexts.get(context).computeIfAbsent(key, k -> new ArrayList<>()).add(mapping);
	}

	/** The universal mappings of the key, then those of the screen or the in-game context. */
	public List<KeyMapping> getAll(InputConstants.Key key, boolean screenOpen) {
		List<KeyMapping> all = new ArrayList<>();
		for (int context = UNIVERSAL; context <= GUI; context++) {
			List<KeyMapping> bucket = contexts.get(context).get(key);
			if (bucket != null && (context == UNIVERSAL || (context == GUI) == screenOpen))
				all.addAll(bucket);
		}
		return all;
	}
}
