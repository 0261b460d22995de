// Stand-in for Minecraft's WorldRenderer (intermediary class_761).
package net.minecraft;

public class class_761 {
    /** The stand-in world is lit by full daylight everywhere and holds no light sources. */
    public static int method_23794(class_1937 world, class_2338 pos) {
        return class_765.method_23687(0, 15);
    }
}
