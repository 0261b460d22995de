// Stand-in for Minecraft's TooltipType (intermediary class_1836).
package net.minecraft;

public interface class_1836 {
    /** Host-facing: the plain (non-advanced) tooltip type. */
    class_1836 BASIC = new class_1836() {
    };
}
