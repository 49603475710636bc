/*
 * Unlike Forge's bus, a @SubscribeEvent method without exactly one parameter is skipped, not
 * rejected, and a Class target gets no static-method registration.
 */
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Stand-in for Forge 1.20.1's event bus (not served): register finds the public @SubscribeEvent
 * methods of an object; post calls those whose parameter takes the event, in priority order.
 */
public class EventBus {
	private record Listener(EventPriority priority, Class<?> type, Object owner, Method method) {}

	private final List<Listener> listeners = new CopyOnWriteArrayList<>();

	public void register(Object target) {
		for (Method method : target.getClass().getMethods()) {
			SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
			if (subscribe != null && method.getParameterCount() == 1)
				listeners.add(new Listener(subscribe.priority(), method.getParameterTypes()[0], target, method));
		}
		listeners.sort(Comparator.comparing(Listener::priority));
	}

	public void post(Object event) {
		for (Listener listener : listeners)
			if (listener.type().isInstance(event))
				try {
					listener.method().invoke(listener.owner(), event);
				} catch (InvocationTargetException exception) {
					throw exception.getCause() instanceof RuntimeException runtime ? runtime
							: new IllegalStateException(exception.getCause());
				} catch (IllegalAccessException exception) {
					throw new IllegalStateException(exception);
				}
	}
}
