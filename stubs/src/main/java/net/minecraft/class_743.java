// Stand-in for Minecraft's KeyboardInput (intermediary class_743): fills the input from the key bindings.
package net.minecraft;

public class class_743 extends class_744 {
    private final class_315 options;

    public class_743(class_315 options) {
        this.options = options;
    }

    @Override
    public void tick(boolean slowDown, float slowDownFactor) {
        field_3910 = options.field_1894.method_1434();
        field_3909 = options.field_1881.method_1434();
        field_3908 = options.field_1913.method_1434();
        field_3906 = options.field_1849.method_1434();
        field_3905 = (field_3910 ? 1.0f : 0.0f) - (field_3909 ? 1.0f : 0.0f);
        field_3907 = (field_3908 ? 1.0f : 0.0f) - (field_3906 ? 1.0f : 0.0f);
        // Sneaking (field_3903) is never set here, whereas Minecraft reads it from the sneak key.
        field_3904 = options.field_1903.method_1434();
        if (slowDown) {
            field_3905 *= slowDownFactor;
            field_3907 *= slowDownFactor;
        }
    }
}
