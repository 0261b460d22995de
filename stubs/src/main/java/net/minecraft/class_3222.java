// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222).
package net.minecraft;

public class class_3222 extends class_1657 {
    /** Whether this player's connection is the local client's; other connections are printed. */
    public final boolean local;

    public class_3222(class_3218 world, String name, boolean local) {
        super(world, name);
        this.local = local;
    }

    public class_3218 method_51469() { return (class_3218) world; }
}
