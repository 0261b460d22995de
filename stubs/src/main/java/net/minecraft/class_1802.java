// Stand-in for Minecraft's Items (intermediary class_1802): the host's vanilla items with 1.21.1 stats, plus custom ones.
package net.minecraft;

import java.util.Map;

public final class class_1802 {
    private static final class_2960 BASE_ATTACK_DAMAGE = class_2960.method_60656("base_attack_damage");
    private static final class_2960 BASE_ATTACK_SPEED = class_2960.method_60656("base_attack_speed");
    private static final class_1832 IRON = () -> class_1856.method_8091(class_1802.IRON_INGOT);

    public static final class_1792 AIR = vanilla("air", new class_1792(), 0, 0);
    public static final class_1792 STICK = vanilla("stick", new class_1792(), 0, 0);
    public static final class_1792 IRON_INGOT = vanilla("iron_ingot", new class_1792(), 0, 0);
    public static final class_1829 IRON_SWORD = vanilla("iron_sword", new class_1829(IRON), 5, -2.4);
    public static final class_1743 IRON_AXE = vanilla("iron_axe", new class_1743(IRON), 8, -3.1);
    public static final class_1810 IRON_PICKAXE = vanilla("iron_pickaxe", new class_1810(IRON), 3, -2.8);
    public static final class_1835 TRIDENT = vanilla("trident", new class_1835(), 8, -2.9);
    public static final class_9362 MACE = vanilla("mace", new class_9362(), 5, -3.4);

    static {
        class_6862.bind(class_3489.field_42611, IRON_SWORD);
        class_6862.bind(class_3489.field_42612, IRON_AXE);
        class_6862.bind(class_3489.field_42614, IRON_PICKAXE);
    }

    private class_1802() {
    }

    /**
     * A plain custom item. damage and speed are the totals shown in game (base 1 and 4), so the modifiers are
     * damage - 1 and speed - 4. Registering the same id again with the same stats returns the item held.
     */
    public static class_1792 register(String id, double damage, double speed) {
        class_1792 item = withModifiers(new class_1792(), damage - 1.0, speed - 4.0);
        class_2960 key = class_2960.method_60654(id);
        class_1792 held = class_7923.field_41178.method_10223(key);
        if (held != null && held.getClass() == class_1792.class && held.mainHandModifiers().equals(item.mainHandModifiers())) {
            return held;
        }
        return class_2378.method_10230(class_7923.field_41178, key, item);
    }

    /** The item registered under an id ("minecraft:" when no namespace), or null. */
    public static class_1792 get(String id) {
        class_2960 key = class_2960.method_12829(id);
        return key == null ? null : class_7923.field_41178.method_10223(key);
    }

    private static <T extends class_1792> T vanilla(String path, T item, double damage, double speed) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(path), withModifiers(item, damage, speed));
    }

    private static <T extends class_1792> T withModifiers(T item, double damage, double speed) {
        if (damage != 0) item.mainHandModifiers().add(Map.entry(class_5134.field_23721,
                new class_1322(BASE_ATTACK_DAMAGE, damage, class_1322.class_1323.field_6328)));
        if (speed != 0) item.mainHandModifiers().add(Map.entry(class_5134.field_23723,
                new class_1322(BASE_ATTACK_SPEED, speed, class_1322.class_1323.field_6328)));
        return item;
    }
}
