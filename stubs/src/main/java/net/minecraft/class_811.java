// Stand-in for Minecraft's ModelTransformationMode (intermediary class_811).
package net.minecraft;

public enum class_811 {
    field_4323, // THIRD_PERSON_LEFT_HAND
    field_4320, // THIRD_PERSON_RIGHT_HAND
    field_4317  // GUI
}
