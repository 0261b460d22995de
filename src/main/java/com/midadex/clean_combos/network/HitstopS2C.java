package com.midadex.clean_combos.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Tells observing clients to freeze the striking limb for the hit pause.
 * Sent from the swing path, not the damage path.
 */
public record HitstopS2C(int attackerId, int ticks, int[] victimIds) implements class_8710 {

    public static final class_8710.class_9154<HitstopS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("clean_combos", "hitstop"));

    /**
     * ticks may be zero. The server sends this after every landed strike, so victimIds always
     * holds at least one id.
     */
    public static final class_9139<class_9129, HitstopS2C> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.attackerId);
                buf.method_10804(value.ticks);
                buf.method_10806(value.victimIds);
            },
            buf -> new HitstopS2C(buf.method_10816(), buf.method_10816(), buf.method_10787()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
