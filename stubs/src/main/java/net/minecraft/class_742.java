// Stand-in for Minecraft's AbstractClientPlayerEntity (intermediary class_742): carries the animation stack.
package net.minecraft;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

public abstract class class_742 extends class_1657 {
    public final AnimationStack animationStack = new AnimationStack();

    protected class_742(class_638 world, String name) {
        super(world, name);
        PlayerAnimationAccess.REGISTER_ANIMATION_EVENT.invoker().registerAnimation(this, animationStack);
    }

    @Override
    public void tick() {
        super.tick();
        animationStack.tick();
    }
}
