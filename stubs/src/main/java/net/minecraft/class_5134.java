// Stand-in for Minecraft's EntityAttributes (intermediary class_5134).
package net.minecraft;

public final class class_5134 {
    /**
     * The default here is 1.0, while Minecraft's is 2.0 and players get a base of 1.0.
     */
    public static final class_6880<class_1320> field_23721 = of("generic.attack_damage", 1.0, 0.0, 2048.0);
    public static final class_6880<class_1320> field_23723 = of("generic.attack_speed", 4.0, 0.0, 1024.0);
    public static final class_6880<class_1320> field_47759 = of("player.entity_interaction_range", 3.0, 0.0, 64.0);
    public static final class_6880<class_1320> field_23716 = of("generic.max_health", 20.0, 1.0, 1024.0);

    private class_5134() {
    }

    private static class_6880<class_1320> of(String path, double fallback, double min, double max) {
        return class_6880.of(new class_1320(class_2960.method_60656(path), fallback, min, max));
    }
}
