// Stand-in for Minecraft's RenderTickCounter (intermediary class_9779).
package net.minecraft;

public class class_9779 {
    private final float tickDelta;

    /** Host: the counter of one frame, at the given partial tick. */
    public class_9779(float tickDelta) {
        this.tickDelta = tickDelta;
    }

    public float method_60637(boolean ignoreFreeze) {
        return tickDelta;
    }
}
