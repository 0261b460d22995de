// Stand-in for Minecraft's LightmapTextureManager (intermediary class_765).
package net.minecraft;

public final class class_765 {
    private class_765() {
    }

    public static int method_23687(int block, int sky) {
        return block << 4 | sky << 20;
    }

    public static int method_24186(int packed) {
        return (packed & 0xFFFF) >> 4;
    }

    public static int method_24187(int packed) {
        return packed >> 20 & 0xFFFF;
    }
}
