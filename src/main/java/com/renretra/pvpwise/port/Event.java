package com.renretra.pvpwise.port;

import java.util.ArrayList;
import java.util.List;

/** One event: the listeners registered for it, called by whoever fires it. */
public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** The listeners, in the order they were registered. */
    public List<T> all() {
        return listeners;
    }
}
