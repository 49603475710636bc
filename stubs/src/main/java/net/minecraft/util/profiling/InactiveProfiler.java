package net.minecraft.util.profiling;

/** Stand-in for Minecraft's InactiveProfiler (host, not served), SRG names: records nothing. */
public class InactiveProfiler implements ProfilerFiller {
	/** INSTANCE */
	public static final InactiveProfiler f_18554_ = new InactiveProfiler();

	@Override public void push(String name) {}
	@Override public void pop() {}
}
