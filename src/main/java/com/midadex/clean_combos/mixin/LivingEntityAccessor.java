/*
 * Exposes a generated setter for the lastAttackedTicks field of class_1309, so other code can
 * write it directly.
 */
package com.midadex.clean_combos.mixin;

import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1309.class)
public interface LivingEntityAccessor {

    @Accessor("lastAttackedTicks")
    void clean_combos$setLastAttackedTicks(int value);
}
