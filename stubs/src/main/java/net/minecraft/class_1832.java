// Stand-in for Minecraft's ToolMaterial (intermediary class_1832).
package net.minecraft;

public interface class_1832 {
    class_1856 method_8023();
}
