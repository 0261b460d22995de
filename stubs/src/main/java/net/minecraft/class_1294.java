// Stand-in for Minecraft's StatusEffects (intermediary class_1294).
package net.minecraft;

public final class class_1294 {
    public static final class_6880<class_1291> field_5919 = class_6880.of(new class_1291(class_2960.method_60656("blindness")));

    private class_1294() {
    }
}
