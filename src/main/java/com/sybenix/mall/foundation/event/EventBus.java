package com.sybenix.mall.foundation.event;

/**
 * The app's event bus: delivers posted events to the subscribers' onEventMainThread(Event) methods.
 */
public class EventBus extends de.greenrobot.event.EventBus {

	private static final EventBus instance = new EventBus();

	public static EventBus getDefault() {
		return instance;
	}
}
