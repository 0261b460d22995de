/*
 * Keeps a short damped wobble for struck entities in one shared map keyed by entity id. start
 * records the current world tick and the shake length, tick removes expired entries, and apply
 * shifts an entity's render matrices while its entry lasts. clear empties the map.
 */
package com.midadex.clean_combos.client.fx;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;

/**
 * Per-hit shake on the struck entity: a tiny damped wobble applied to its render matrices, counted in world ticks.
 */
public final class HitShake {

    /** World-tick stamp plus the shake length, per entity. */
    private record Shake(long start, int ticks) {}

    private static final Map<Integer, Shake> ACTIVE = new HashMap<>();
    /** Peak offset in world units. */
    private static final float AMPLITUDE = 0.05F;

    private HitShake() {
    }

    public static void start(int entityId, int ticks) {
        class_310 client = class_310.method_1551();
        if (ticks > 0 && client.field_1687 != null) {
            // The call is ignored when no world is loaded or when ticks is zero or negative. A
            // repeat start for the same id replaces the earlier entry.
            ACTIVE.put(entityId, new Shake(client.field_1687.method_8510(), ticks));
        }
    }

    public static void tick() {
        class_310 client = class_310.method_1551();
        if (ACTIVE.isEmpty() || client.field_1687 == null) {
            return;
        }
        long now = client.field_1687.method_8510();
        Iterator<Shake> it = ACTIVE.values().iterator();
        while (it.hasNext()) {
            Shake shake = it.next();
            // An entry started at tick 100 for 4 ticks survives through tick 104 and is dropped at
            // tick 105.
            if (now - shake.start() > shake.ticks()) {
                it.remove();
            }
        }
    }

    public static void apply(class_1297 entity, class_4587 matrices, float tickDelta) {
        Shake shake = ACTIVE.get(entity.method_5628());
        if (shake == null) {
            return;
        }
        float age = (entity.method_37908().method_8510() - shake.start()) + tickDelta;
        // Fade runs linearly from 1 down to 0 over the shake, and the max guards against dividing
        // by zero. For a 4-tick shake at age 2.5, fade is 0.375.
        float fade = 1.0F - class_3532.method_15363(age / Math.max(1, shake.ticks()), 0.0F, 1.0F);
        if (fade <= 0.0F) {
            return;
        }
        // Adding the entity id offsets the phase, so entities struck at the same moment do not
        // wobble in step.
        float phase = age * 9.0F + entity.method_5628();
        matrices.method_46416(
                class_3532.method_15374(phase) * AMPLITUDE * fade,
                0.0F,
                class_3532.method_15362(phase * 1.3F) * AMPLITUDE * fade);
    }

    public static void clear() {
        ACTIVE.clear();
    }
}
