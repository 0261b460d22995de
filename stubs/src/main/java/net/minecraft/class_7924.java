// Stand-in for Minecraft's RegistryKeys (intermediary class_7924).
package net.minecraft;

public final class class_7924 {
    /**
     * Only two of the real class's registry keys exist here.
     */
    public static final class_5321<class_2378<class_1792>> field_41197 = class_5321.ofRegistry(class_2960.method_60656("item"));
    public static final class_5321<class_2378<class_3414>> field_41225 = class_5321.ofRegistry(class_2960.method_60656("sound_event"));

    private class_7924() {
    }
}
