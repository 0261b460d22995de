// Stand-in for the effects library's FxShape: one live effect in the effects world.
package dev.solbevan.atlasvfx;

import net.minecraft.class_638;

public interface FxShape {
    boolean done(FxLife life);

    /** Advances the shape by one tick; shapes that only change with age need nothing here. */
    default void tick(FxWorld world, FxLife life, float density) {
    }

    void draw(FxPainter painter, class_638 world, FxLife life, float tickDelta);

    /** A shape that lasts a fixed number of ticks. */
    interface Timed extends FxShape {
        int ticks();

        @Override
        default boolean done(FxLife life) {
            return life.age() >= ticks();
        }
    }
}
