// Stand-in for Minecraft's ZombieEntity (intermediary class_1642).
package net.minecraft;

public class class_1642 extends class_1309 implements class_1569 {
    public class_1642(class_1937 world) {
        super(world, "zombie", 0.6f, 1.95f);
    }

    /**
     * Fixed; the game scales baby zombies.
     */
    @Override
    public float method_5751() { return 1.74f; }

    @Override
    public class_3419 method_5634() { return class_3419.field_15251; }
}
