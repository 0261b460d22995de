/*
 * Overrides getTeamColorValue with the colour ComboCue.outlineColor picks for this entity, and
 * keeps the original value when that returns null.
 */
package com.midadex.clean_combos.mixin.client;

import com.midadex.clean_combos.client.fx.ComboCue;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public abstract class EntityClientMixin {

    @Inject(method = "getTeamColorValue", at = @At("HEAD"), cancellable = true)
    private void clean_combos$comboCue(CallbackInfoReturnable<Integer> cir) {
        Integer color = ComboCue.outlineColor((class_1297) (Object) this);
        // Null means no cue applies, and only then does the original method run.
        if (color != null) {
            cir.setReturnValue(color);
        }
    }
}
