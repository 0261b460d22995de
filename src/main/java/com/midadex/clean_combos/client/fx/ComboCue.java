package com.midadex.clean_combos.client.fx;

import com.midadex.clean_combos.client.ClientCombat;
import com.midadex.clean_combos.client.targeting.TargetAcquirer;

import net.minecraft.class_1297;
import net.minecraft.class_156;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;

/**
 * The combo cue: while the chain is open, the hovered entity's outline softly pulses between the two highlight
 * tones. Renderers pick the outline color; this only computes it.
 */
public final class ComboCue {

    /**
     * These are RGB only, with no alpha byte. The returned color is 24-bit.
     */
    private static final int REST = 0xFFFFFF;
    private static final int CUE = 0xFFC830;
    private static final float PULSES_PER_SECOND = 3.0F;

    private ComboCue() {
    }

    /** @return the pulsing cue color when entity is the hovered target and the chain is open, else null. */
    @Nullable
    public static Integer outlineColor(class_1297 entity) {
        if (entity != TargetAcquirer.hovered() || !ClientCombat.isChainOpen()) {
            return null;
        }
        // The clock wraps every 100 seconds, which keeps float precision. At 3 pulses per second
        // that is exactly 300 cycles, so the wrap causes no visible jump.
        float seconds = (class_156.method_658() % 100_000L) / 1000.0F;
        // The sine is mapped into 0..1, where 0 is REST and 1 is CUE.
        float t = 0.5F + 0.5F * class_3532.method_15374(seconds * PULSES_PER_SECOND * 6.2831855F);
        return lerp(REST, CUE, t);
    }

    /**
     * Each channel is blended separately, and bits above the low 24 are dropped.
     */
    private static int lerp(int from, int to, float t) {
        int r = Math.round(class_3532.method_48781(t, from >> 16 & 0xFF, to >> 16 & 0xFF));
        int g = Math.round(class_3532.method_48781(t, from >> 8 & 0xFF, to >> 8 & 0xFF));
        int b = Math.round(class_3532.method_48781(t, from & 0xFF, to & 0xFF));
        return r << 16 | g << 8 | b;
    }
}
