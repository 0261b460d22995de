// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): the local player, moved by its input.
package net.minecraft;

public class class_746 extends class_742 {
    private static final double WALK_PER_TICK = 0.2159;
    public class_744 field_3913;

    public class_746(class_638 world, String name, class_744 input) {
        super(world, name);
        this.field_3913 = input;
    }

    /** Whether sprinting may begin now; a mixin may hold it off. */
    public boolean canStartSprinting() {
        return !method_5624() && field_3913.field_3905 > 0.0f && !method_6115();
    }

    /** The local player's movement tick: read the input, start or stop sprinting, walk. */
    public void tickMovement(boolean sprintKey) {
        field_3913.tick(false, 0.3f);
        if (sprintKey && canStartSprinting()) method_5728(true);
        if (field_3913.field_3905 <= 0.0f) method_5728(false);
        double forward = field_3913.field_3905, sideways = field_3913.field_3907;
        if (forward != 0.0 || sideways != 0.0) {
            double speed = WALK_PER_TICK * (method_5624() ? 1.3 : 1.0) / Math.max(1.0, Math.hypot(forward, sideways));
            double sin = Math.sin(Math.toRadians(method_36454())), cos = Math.cos(Math.toRadians(method_36454()));
            method_5784(class_1313.field_6308, new class_243((sideways * cos - forward * sin) * speed, 0.0,
                    (forward * cos + sideways * sin) * speed));
        }
    }
}
