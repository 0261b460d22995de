// Stand-in for Architectury's TickEvent (server and player tick hooks).
package dev.architectury.event.events.common;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.class_1657;
import net.minecraft.server.MinecraftServer;

public interface TickEvent {
    /**
     * Architectury also has pre and level tick events.
     */
    Event<Server> SERVER_POST = EventFactory.createLoop(Server.class);
    Event<Player> PLAYER_POST = EventFactory.createLoop(Player.class);

    interface Server {
        void tick(MinecraftServer server);
    }

    interface Player {
        void tick(class_1657 player);
    }
}
