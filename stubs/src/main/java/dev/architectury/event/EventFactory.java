// Stand-in for Architectury's EventFactory: makes events whose invoker loops over every listener.
package dev.architectury.event;

public final class EventFactory {
    private EventFactory() {
    }

    public static <T> Event<T> createLoop(Class<T> type) {
        return new Event<>(type);
    }
}
