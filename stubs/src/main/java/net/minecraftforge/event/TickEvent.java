package net.minecraftforge.event;

/** Stand-in for Forge's TickEvent (not served): posted at the START and END of each client tick and frame. */
public class TickEvent {
	public enum Phase { START, END }

	public final Phase phase;

	public TickEvent(Phase phase) {
		this.phase = phase;
	}

	public static class ClientTickEvent extends TickEvent {
		public ClientTickEvent(Phase phase) {
			super(phase);
		}
	}

	public static class RenderTickEvent extends TickEvent {
		public RenderTickEvent(Phase phase) {
			super(phase);
		}
	}
}
