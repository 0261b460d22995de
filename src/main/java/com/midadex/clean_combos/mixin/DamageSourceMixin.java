/*
 * Swaps in a weapon-specific death message when the killing source belongs to CleanCombosApi's
 * current strike. Setting a return value at the head of getDeathMessage skips the original, and
 * any failed check lets it run unchanged.
 */
package com.midadex.clean_combos.mixin;

import com.midadex.clean_combos.api.CleanCombosApi;
import com.midadex.clean_combos.api.StrikeInfo;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1282.class)
public abstract class DamageSourceMixin {

    // getDeathMessage takes just the killed entity; the killer is reached
    // through the source, which for a direct melee hit is the attacker.
    @Inject(method = "getDeathMessage", at = @At("HEAD"), cancellable = true)
    private void clean_combos$weaponDeathMessage(class_1309 killed, CallbackInfoReturnable<class_2561> cir) {
        StrikeInfo strike = CleanCombosApi.currentStrike();
        class_1282 self = (class_1282) (Object) this;
        // The killed entity must be the strike's target object, and the source's method_5529 must
        // be that attack's attacker.
        if (strike == null || strike.target() != killed || self.method_5529() != strike.attack().attacker()) {
            return;
        }

        // A weapon type id of sword gives death.clean_combos.sword; the .item variant adds
        // method_7954's text as a third argument.
        String key = "death.clean_combos." + strike.attack().weaponType().id();
        class_1799 weapon = strike.attack().weapon();
        class_2561 killer = strike.attack().attacker().method_5476();
        if (!weapon.method_7960() && weapon.method_57826(class_9334.field_49631)) {
            cir.setReturnValue(class_2561.method_43469(key + ".item", killed.method_5476(), killer, weapon.method_7954()));
        } else {
            cir.setReturnValue(class_2561.method_43469(key, killed.method_5476(), killer));
        }
    }
}
