/*
 * Keeps one process-wide list of receivers and delivers each posted event by reflection on the
 * posting thread. Registration changes are synchronized, and each post works on a copy of the
 * list.
 */
package com.velvimex.core.base.rxbus2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDKs' event bus between screens. A registered receiver gets each posted event through its
 * public onEvent methods whose one parameter takes the event.
 */
public class RxBus2 {
    private static final RxBus2 INSTANCE = new RxBus2();
    private final List<Object> receivers = new ArrayList<>();

    public static RxBus2 get() {
        return INSTANCE;
    }

    public synchronized void register(Object receiver) {
        // Registering an equal receiver again is ignored, so it gets each event once.
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public synchronized void unregister(Object receiver) {
        receivers.remove(receiver);
    }

    public void post(Object event) {
        List<Object> current;
        synchronized (this) {
            // The copy is taken under the lock, so receivers may register or unregister while
            // delivery runs.
            current = new ArrayList<>(receivers);
        }
        for (Object receiver : current) {
            // getMethods includes inherited public methods; a receiver with several matching
            // onEvent overloads gets the event in each of them.
            for (Method method : receiver.getClass().getMethods()) {
                if (method.getName().equals("onEvent") && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(receiver, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // An exception thrown by a handler is wrapped and rethrown, which ends
                        // delivery to the receivers after it.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
