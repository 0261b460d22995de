// Stand-in for Minecraft's GameOptions (intermediary class_315).
package net.minecraft;

public class class_315 {
    public final class_304 field_1894 = new class_304("key.forward");
    public final class_304 field_1881 = new class_304("key.back");
    public final class_304 field_1913 = new class_304("key.left");
    public final class_304 field_1849 = new class_304("key.right");
    public final class_304 field_1903 = new class_304("key.jump");
    public final class_304 field_1867 = new class_304("key.sprint");
    public final class_304 field_1886 = new class_304("key.attack");
    /**
     * Never changes here: there is no setter, unlike Minecraft.
     */
    private class_5498 perspective = class_5498.field_26664;

    public class_5498 method_31044() {
        return perspective;
    }

}
