// Stand-in for Fabric API's Event: keeps listeners and calls them all, in registration order (the same loop as the Architectury stand-in's).
package net.fabricmc.fabric.api.event;

import dev.architectury.event.EventFactory;

public final class Event<T> {
    private final dev.architectury.event.Event<T> loop;

    public Event(Class<T> type) {
        loop = EventFactory.createLoop(type);
    }

    public void register(T listener) {
        loop.register(listener);
    }

    public T invoker() {
        return loop.invoker();
    }
}
