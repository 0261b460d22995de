/*
 * Hooks class_898's render so HitShake.apply can move a struck entity's drawing. The injection
 * runs just after the first method_22904 call on a class_4587 inside render and passes the same
 * matrices and the frame's tickDelta along.
 */
package com.midadex.clean_combos.mixin.client;

import com.midadex.clean_combos.client.fx.HitShake;

import net.minecraft.class_1297;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_898.class)
public abstract class EntityRenderDispatcherMixin {

    /** Shakes a struck entity once its matrices are placed, before it is drawn. */
    @Inject(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_22904(DDD)V",
            ordinal = 0, shift = At.Shift.AFTER))
    private void clean_combos$hitShake(class_1297 entity, double x, double y, double z, float yaw, float tickDelta,
                                       class_4587 matrices, class_4597 consumers, int light, CallbackInfo ci) {
        // Whatever HitShake adds to matrices here also applies to every later transform render
        // makes for this entity.
        HitShake.apply(entity, matrices, tickDelta);
    }
}
