// Stand-in for Minecraft's Arm (intermediary class_1306).
package net.minecraft;

public enum class_1306 {
    field_6182, // LEFT
    field_6183  // RIGHT
}
