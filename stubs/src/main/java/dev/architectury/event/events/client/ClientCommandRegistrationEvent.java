// Stand-in for Architectury's ClientCommandRegistrationEvent (client-only Brigadier commands).
package dev.architectury.event.events.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import java.util.function.Supplier;
import net.minecraft.class_2561;
import net.minecraft.class_7157;
import net.minecraft.class_746;

public interface ClientCommandRegistrationEvent {
    Event<ClientCommandRegistration> EVENT = EventFactory.createLoop(ClientCommandRegistration.class);

    static LiteralArgumentBuilder<ClientCommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    interface ClientCommandRegistration {
        void register(CommandDispatcher<ClientCommandSourceStack> dispatcher, class_7157 context);
    }

    /** Implemented by the host's client command source. */
    interface ClientCommandSourceStack {
        /**
         * Only these two methods here; Architectury's source stack also sends failures and reports
         * position, rotation and level.
         */
        void arch$sendSuccess(Supplier<class_2561> message, boolean broadcastToOps);

        class_746 arch$getPlayer();
    }
}
