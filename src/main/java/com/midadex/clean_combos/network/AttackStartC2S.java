/*
 * Carries a client's swing request to the server, where ServerCombat.onAttackStart checks each
 * field against its own state. The codec writes the nine fields in a fixed order, and the reader
 * rebuilds the record by reading them back in that same order, so both lambdas must change
 * together.
 */
package com.midadex.clean_combos.network;

import com.midadex.clean_combos.combat.ComboSlot;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Client asks the server to begin a swing. {@code facingYaw}/{@code facingPitch}
 * capture where the swinger intends to strike.
 */
public record AttackStartC2S(
        int targetId,
        float facingYaw,
        float facingPitch,
        float lookYaw,
        float lookPitch,
        ComboSlot slot,
        float snapDistance,
        boolean airborne,
        boolean sprinting) implements class_8710 {

    public static final class_8710.class_9154<AttackStartC2S> ID =
            new class_8710.class_9154<>(class_2960.method_60655("clean_combos", "attack_start"));

    /**
     * Field order here is the wire format: adding, removing or reordering a write without the
     * matching read shifts every later field.
     */
    public static final class_9139<class_9129, AttackStartC2S> CODEC = class_9139.method_56438(
            (value, buf) -> {
                // A negative targetId means no target; the server looks the entity up only when
                // the id is zero or above.
                buf.method_10804(value.targetId);
                buf.method_52941(value.facingYaw);
                buf.method_52941(value.facingPitch);
                buf.method_52941(value.lookYaw);
                buf.method_52941(value.lookPitch);
                buf.method_10817(value.slot);
                buf.method_52941(value.snapDistance);
                buf.method_52964(value.airborne);
                buf.method_52964(value.sprinting);
            },
            buf -> new AttackStartC2S(
                    buf.method_10816(),
                    buf.readFloat(),
                    buf.readFloat(),
                    buf.readFloat(),
                    buf.readFloat(),
                    buf.method_10818(ComboSlot.class),
                    buf.readFloat(),
                    buf.readBoolean(),
                    buf.readBoolean()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
