// Stand-in for the player-animation library's PlayerAnimationAccess: the event that fills a new player's animation stack.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.class_742;

public final class PlayerAnimationAccess {
    /** Fired once per client player as it is made, with that player's empty stack. */
    public static final RegisterEvent REGISTER_ANIMATION_EVENT = new RegisterEvent();

    private PlayerAnimationAccess() {
    }

    @FunctionalInterface
    public interface AnimationRegister {
        void registerAnimation(class_742 player, AnimationStack stack);
    }

    public static final class RegisterEvent {
        private final List<AnimationRegister> listeners = new CopyOnWriteArrayList<>();
        private final AnimationRegister invoker = (player, stack) -> {
            for (AnimationRegister listener : listeners) {
                listener.registerAnimation(player, stack);
            }
        };

        public void register(AnimationRegister listener) {
            listeners.add(listener);
        }

        /** Calls every listener, in registration order. */
        public AnimationRegister invoker() {
            return invoker;
        }
    }
}
