/*
 * Vetoes sprint start on the client while ClientCombat.blocksSprint() holds, by cutting
 * canStartSprinting short at its head.
 */
package com.midadex.clean_combos.mixin.client;

import com.midadex.clean_combos.client.ClientCombat;

import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_746.class)
public abstract class ClientPlayerEntityMixin {

    @Inject(method = "canStartSprinting", at = @At("HEAD"), cancellable = true)
    private void clean_combos$holdSprintOff(CallbackInfoReturnable<Boolean> cir) {
        // Sprint cannot start while the combat state blocks it.
        if (ClientCombat.blocksSprint()) {
            // Setting the return value cancels the rest of canStartSprinting; when sprint isn't
            // blocked, the original checks run as normal.
            cir.setReturnValue(false);
        }
    }
}
