// Stand-in for Minecraft's Window (intermediary class_1041).
package net.minecraft;

public class class_1041 {
    private int width = 854;
    private int height = 480;

    public int method_4480() {
        return width;
    }

    public int method_4507() {
        return height;
    }
}
