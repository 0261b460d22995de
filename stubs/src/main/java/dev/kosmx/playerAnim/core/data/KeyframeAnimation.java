// Stand-in for the player-animation library's KeyframeAnimation: keyframe tracks per bone and axis.
package dev.kosmx.playerAnim.core.data;

import dev.kosmx.playerAnim.api.IPlayable;
import dev.kosmx.playerAnim.core.util.Ease;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class KeyframeAnimation implements IPlayable {
    /** The bones a clip may animate. */
    public static final List<String> BONES = List.of(
            "head", "body", "torso", "rightArm", "leftArm", "rightLeg", "leftLeg", "rightItem", "leftItem");

    private final Map<String, StateCollection> parts = new LinkedHashMap<>();

    public KeyframeAnimation() {
        for (String bone : BONES) {
            parts.put(bone, new StateCollection());
        }
    }

    public Optional<StateCollection> getPartOptional(String name) {
        return Optional.ofNullable(parts.get(name));
    }

    /** One bone's six tracks. */
    public static final class StateCollection {
        public final State x = new State();
        public final State y = new State();
        public final State z = new State();
        public final State pitch = new State();
        public final State yaw = new State();
        public final State roll = new State();

        public boolean isEnabled() {
            return x.isEnabled() || y.isEnabled() || z.isEnabled()
                    || pitch.isEnabled() || yaw.isEnabled() || roll.isEnabled();
        }

        /** The track named by a clip file's axis key, or null for an unknown key. */
        public State axis(String name) {
            return switch (name) {
                case "x" -> x;
                case "y" -> y;
                case "z" -> z;
                case "pitch" -> pitch;
                case "yaw" -> yaw;
                case "roll" -> roll;
                default -> null;
            };
        }

        /** One axis track: keyframes in tick order around a rest value. */
        public static final class State {
            public final float defaultValue = 0F;
            private final List<KeyFrame> keyFrames = new ArrayList<>();

            public boolean isEnabled() {
                return !keyFrames.isEmpty();
            }

            public List<KeyFrame> getKeyFrames() {
                return Collections.unmodifiableList(keyFrames);
            }

            /** Inserts after any keys on the same or earlier ticks, so the track stays sorted. */
            public void addKeyFrame(KeyFrame frame) {
                int at = keyFrames.size();
                while (at > 0 && keyFrames.get(at - 1).tick > frame.tick) {
                    at--;
                }
                keyFrames.add(at, frame);
            }
        }
    }

    /** A value reached at a tick, with the ease that leads into it. */
    public static final class KeyFrame {
        public final int tick;
        public final float value;
        public final Ease ease;
        public final Float easingArg;

        public KeyFrame(int tick, float value, Ease ease, Float easingArg) {
            this.tick = tick;
            this.value = value;
            this.ease = ease;
            this.easingArg = easingArg;
        }
    }
}
