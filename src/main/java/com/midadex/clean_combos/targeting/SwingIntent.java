package com.midadex.clean_combos.targeting;

import net.minecraft.class_1309;
import net.minecraft.class_243;

import org.jetbrains.annotations.Nullable;

/**
 * What a swing should connect with, plus a facing to swing toward when there is no target.
 */
public record SwingIntent(@Nullable class_1309 target, class_243 fallbackFacing) {

    /**
     * Null means there is nothing to connect with, and callers should then swing toward
     * fallbackFacing.
     */
    public @Nullable class_1309 target() {
        return target;
    }
}
