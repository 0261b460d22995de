// Stand-in for Fabric API's WorldRenderEvents (world render hooks).
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

/**
 * Only two of Fabric's world render hooks are here; the real interface also has START, LAST and
 * others.
 */
public interface WorldRenderEvents {
    Event<AfterTranslucent> AFTER_TRANSLUCENT = new Event<>(AfterTranslucent.class);
    Event<End> END = new Event<>(End.class);

    interface AfterTranslucent {
        void afterTranslucent(WorldRenderContext context);
    }

    interface End {
        void onEnd(WorldRenderContext context);
    }
}
