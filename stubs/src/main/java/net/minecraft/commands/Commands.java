package net.minecraft.commands;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

/** Stand-in for Minecraft's Commands (host, not served), SRG names. */
public final class Commands {
	private Commands() {}

	/** literal(name) */
	public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
		return LiteralArgumentBuilder.literal(name);
	}
}
