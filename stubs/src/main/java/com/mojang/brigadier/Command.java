package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

/** Stand-in for brigadier's Command (not served): what a command does when executed. */
@FunctionalInterface
public interface Command<S> {
	int run(CommandContext<S> context);
}
