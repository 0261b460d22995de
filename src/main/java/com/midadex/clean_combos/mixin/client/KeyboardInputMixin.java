/*
 * Lets ClientCombat.modifyInput rewrite the movement input each time class_743's tick finishes
 * filling it from the keys.
 */
package com.midadex.clean_combos.mixin.client;

import com.midadex.clean_combos.client.ClientCombat;

import net.minecraft.class_743;
import net.minecraft.class_744;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_743.class)
public abstract class KeyboardInputMixin {

    /** Runs once vanilla has filled the input from the keys. */
    @Inject(method = "tick", at = @At("TAIL"))
    private void clean_combos$modifyInput(boolean slowDown, float slowDownFactor, CallbackInfo ci) {
        // The cast through Object is needed because the compiler sees the mixin type, while at
        // runtime this is the class_743 instance.
        ClientCombat.modifyInput((class_744) (Object) this);
    }
}
