package net.minecraft.network.chat;

/** Stand-in for Minecraft's Component (host, not served), SRG names: plain text. */
public record Component(String text) {
	/** literal(text) */
	public static Component m_237113_(String text) {
		return new Component(text);
	}

	@Override
	public String toString() {
		return text;
	}
}
