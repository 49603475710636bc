package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's CommandSourceStack (host, not served), SRG names: answers go to the chat on standard output. */
public class CommandSourceStack {
	/** sendSuccess */
	public void m_288197_(Supplier<Component> message, boolean broadcast) {
		System.out.println("[CHAT] " + message.get());
	}

	/** sendFailure */
	public void m_81352_(Component message) {
		System.out.println("[CHAT] " + message);
	}
}
