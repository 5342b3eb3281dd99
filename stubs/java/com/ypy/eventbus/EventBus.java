package com.ypy.eventbus;

/**
 * Stand-in for the com.ypy repackaging of EventBus 2: hands on to de.greenrobot's EventBus 2.4.0,
 * so subscribers registered there (onEvent methods) receive what the SDK posts here.
 */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        de.greenrobot.event.EventBus.getDefault().post(event);
    }
}
