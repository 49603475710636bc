package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

/** Stand-in for brigadier's CommandDispatcher (not served): literal command chains, run by the words typed. */
public class CommandDispatcher<S> {
	private final Map<String, LiteralArgumentBuilder<S>> roots = new HashMap<>();

	public void register(LiteralArgumentBuilder<S> command) {
		roots.put(command.literal, command);
	}

	public int execute(String input, S source) {
		String[] words = input.trim().split("\\s+");
		LiteralArgumentBuilder<S> node = roots.get(words[0]);
		for (int i = 1; i < words.length && node != null; i++)
			node = node.children.get(words[i]);
		// Unknown or incomplete input throws IllegalArgumentException here; brigadier throws
		// CommandSyntaxException.
		if (node == null || node.command == null)
			throw new IllegalArgumentException("Unknown or incomplete command: " + input.trim());
		return node.command.run(new CommandContext<>(source));
	}
}
