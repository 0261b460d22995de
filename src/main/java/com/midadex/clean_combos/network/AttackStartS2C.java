/*
 * Tells nearby clients that a swing has begun, with the slot, facing and snap values the server
 * settled on rather than those the client asked for, plus the swing's tick counts. ServerCombat
 * sends it to other players only, and the write and read lambdas list the eleven fields in one
 * shared order.
 */
package com.midadex.clean_combos.network;

import com.midadex.clean_combos.combat.ComboSlot;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server broadcasts a started swing so nearby observers can render it. */
public record AttackStartS2C(
        int attackerId,
        int targetId,
        ComboSlot slot,
        float snapDistance,
        float startYaw,
        float startPitch,
        boolean airborne,
        boolean sprinting,
        int windupTicks,
        int lockTicks,
        int recoveryTicks) implements class_8710 {

    public static final class_8710.class_9154<AttackStartS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("clean_combos", "attack_start_remote"));

    public static final class_9139<class_9129, AttackStartS2C> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.attackerId);
                // ServerCombat sets this to -1 when the swing has no accepted target.
                buf.method_10804(value.targetId);
                buf.method_10817(value.slot);
                buf.method_52941(value.snapDistance);
                buf.method_52941(value.startYaw);
                buf.method_52941(value.startPitch);
                buf.method_52964(value.airborne);
                buf.method_52964(value.sprinting);
                // The three tick counts come from the planned swing's effective windup,
                // recovery-lock and total recovery values, in that order, so recoveryTicks holds
                // the total.
                buf.method_10804(value.windupTicks);
                buf.method_10804(value.lockTicks);
                buf.method_10804(value.recoveryTicks);
            },
            buf -> new AttackStartS2C(
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10818(ComboSlot.class),
                    buf.readFloat(),
                    buf.readFloat(),
                    buf.readFloat(),
                    buf.readBoolean(),
                    buf.readBoolean(),
                    buf.method_10816(),
                    buf.method_10816(),
                    buf.method_10816()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
