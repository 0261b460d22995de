// Stand-in for the player-animation library's IAnimation: one layer of a player's animation stack.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.core.util.Vec3f;

public interface IAnimation {
    boolean isActive();

    /** Called once per game tick while active. */
    void tick();

    /** Called once per frame, before the bones are asked for. */
    void setupAnim(float tickDelta);

    /** The bone's transform with this layer applied onto {@code base}. */
    Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f base);

    FirstPersonMode getFirstPersonMode(float tickDelta);

    FirstPersonConfiguration getFirstPersonConfiguration(float tickDelta);
}
