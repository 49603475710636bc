package net.minecraft.resources;

/** Stand-in for Minecraft's ResourceLocation (host, not served), the older name of Identifier. */
public class ResourceLocation extends Identifier {
	public ResourceLocation(String id) {
		super(id);
	}
}
