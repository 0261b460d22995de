// Stand-in for Architectury's ClientTickEvent (client tick hook).
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import net.minecraft.class_310;

public interface ClientTickEvent {
    /**
     * Only CLIENT_POST here; Architectury also has pre-tick and level tick events.
     */
    Event<Client> CLIENT_POST = EventFactory.createLoop(Client.class);

    interface Client {
        void tick(class_310 instance);
    }
}
