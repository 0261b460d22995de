// Stand-in for the player-animation library's AnimationStack: a player's animation layers, composed by priority.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;
import java.util.ArrayList;
import java.util.List;

public final class AnimationStack {
    private record Layer(int priority, IAnimation animation) {
    }

    /** Sorted by priority, lowest first; equal priorities keep their order of addition. */
    private final List<Layer> layers = new ArrayList<>();

    public void addAnimLayer(int priority, IAnimation layer) {
        int at = 0;
        while (at < layers.size() && layers.get(at).priority() <= priority) {
            at++;
        }
        layers.add(at, new Layer(priority, layer));
    }

    public boolean isActive() {
        for (Layer layer : layers) {
            if (layer.animation().isActive()) {
                return true;
            }
        }
        return false;
    }

    public void tick() {
        for (Layer layer : layers) {
            if (layer.animation().isActive()) {
                layer.animation().tick();
            }
        }
    }

    public void setupAnim(float tickDelta) {
        for (Layer layer : layers) {
            if (layer.animation().isActive()) {
                layer.animation().setupAnim(tickDelta);
            }
        }
    }

    /** Each active layer, lowest priority first, transforms the result of the one before it. */
    public Vec3f get3DTransform(String bone, TransformType type, float tickDelta, Vec3f base) {
        Vec3f value = base;
        for (Layer layer : layers) {
            if (layer.animation().isActive()) {
                value = layer.animation().get3DTransform(bone, type, tickDelta, value);
            }
        }
        return value;
    }
}
