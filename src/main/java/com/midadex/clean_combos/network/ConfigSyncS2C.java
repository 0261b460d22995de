/*
 * Sends the server's config to a client as one JSON string.
 */
package com.midadex.clean_combos.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server config as JSON. */
public record ConfigSyncS2C(String json) implements class_8710 {

    public static final class_8710.class_9154<ConfigSyncS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("clean_combos", "config_sync"));

    /**
     * Writer and reader share the 262,144 cap (256 × 1024); keeping them equal means any string
     * the writer accepts can also be read.
     */
    public static final class_9139<class_9129, ConfigSyncS2C> CODEC = class_9139.method_56438(
            (value, buf) -> buf.method_10788(value.json, 262_144),
            buf -> new ConfigSyncS2C(buf.method_10800(262_144)));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
