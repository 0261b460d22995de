package com.midadex.clean_combos.mixin.client;

import com.midadex.clean_combos.client.ClientCombat;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Routes the attack key to the combat logic and holds block breaking off while a swing is locked. */
@Mixin(class_310.class)
public abstract class MinecraftClientMixin {

    @Inject(method = "doAttack", at = @At("HEAD"), cancellable = true)
    private void clean_combos$attack(CallbackInfoReturnable<Boolean> cir) {
        // A consumed click never reaches vanilla's attack.
        if (ClientCombat.onAttackClick((class_310) (Object) this)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "handleBlockBreaking", at = @At("HEAD"), cancellable = true)
    private void clean_combos$holdBlockBreaking(boolean breaking, CallbackInfo ci) {
        if (ClientCombat.suppressesBlockBreaking()) {
            ci.cancel();
        }
    }
}
