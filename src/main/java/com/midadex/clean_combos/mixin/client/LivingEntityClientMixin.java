package com.midadex.clean_combos.mixin.client;

import com.midadex.clean_combos.client.ClientCombat;

import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Decouples look from body for the duration of a committed swing. */
@Mixin(class_1309.class)
public abstract class LivingEntityClientMixin {

    @Inject(method = "turnHead", at = @At("HEAD"), cancellable = true)
    private void clean_combos$turnHead(float bodyRotation, float headRotation, CallbackInfoReturnable<Float> cir) {
        class_1309 self = (class_1309) (Object) this;
        // Null means no committed swing, and vanilla turning runs as usual.
        Float facing = ClientCombat.bodyFacing(self);
        if (facing != null) {
            // Body follows the swing's facing; the head keeps its own rotation.
            self.field_6283 = facing;
            // Cancelling skips vanilla body turning entirely. That is why the body yaw is written
            // just above before returning.
            cir.setReturnValue(headRotation);
        }
    }
}
