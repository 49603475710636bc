package com.mojang.brigadier.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.Command;

/** Stand-in for brigadier's LiteralArgumentBuilder (not served): a word, the words that may follow it and its command. */
public class LiteralArgumentBuilder<S> {
	public final String literal;
	public final Map<String, LiteralArgumentBuilder<S>> children = new LinkedHashMap<>();
	public Command<S> command;

	protected LiteralArgumentBuilder(String literal) {
		this.literal = literal;
	}

	public static <S> LiteralArgumentBuilder<S> literal(String name) {
		return new LiteralArgumentBuilder<>(name);
	}

	public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
		children.put(child.literal, child);
		return this;
	}

	public LiteralArgumentBuilder<S> executes(Command<S> command) {
		this.command = command;
		return this;
	}
}
