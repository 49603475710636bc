package net.minecraft.util.profiling;

/** Stand-in for Minecraft's ProfilerFiller (host, not served): nested named sections. */
public interface ProfilerFiller {
	void push(String name);

	void pop();
}
