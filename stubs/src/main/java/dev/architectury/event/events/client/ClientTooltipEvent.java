// Stand-in for Architectury's ClientTooltipEvent (item tooltip lines hook).
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import java.util.List;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

public interface ClientTooltipEvent {
    /**
     * Architectury also has tooltip render events; this stub has only ITEM.
     */
    Event<Item> ITEM = EventFactory.createLoop(Item.class);

    interface Item {
        void append(class_1799 stack, List<class_2561> lines, class_1792.class_9635 tooltipContext, class_1836 flag);
    }
}
