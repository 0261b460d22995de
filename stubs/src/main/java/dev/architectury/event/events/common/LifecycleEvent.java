// Stand-in for Architectury's LifecycleEvent (server lifecycle hooks).
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.server.MinecraftServer;

public interface LifecycleEvent {
    /**
     * Only SERVER_STOPPED here; Architectury has more lifecycle stages.
     */
    Event<ServerState> SERVER_STOPPED = EventFactory.createLoop(ServerState.class);

    interface ServerState {
        void stateChanged(MinecraftServer server);
    }
}
