package net.minecraft.util.profiling;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's ActiveProfiler (host, not served): nanoseconds spent in each section. */
public class ActiveProfiler implements ProfilerFiller {
	public final Map<String, Long> nanos = new HashMap<>();
	private final Deque<String> names = new ArrayDeque<>();
	private final Deque<Long> starts = new ArrayDeque<>();

	@Override
	public void push(String name) {
		names.push(name);
		starts.push(System.nanoTime());
	}

	@Override
	public void pop() {
		// Keyed by the bare name, unlike Minecraft's nested section paths.
		nanos.merge(names.pop(), System.nanoTime() - starts.pop(), Long::sum);
	}
}
