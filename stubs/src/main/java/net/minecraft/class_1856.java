// Stand-in for Minecraft's Ingredient (intermediary class_1856).
package net.minecraft;

public final class class_1856 {
    private final class_1792[] items;

    private class_1856(class_1792[] items) {
        this.items = items;
    }

    public static class_1856 method_8091(class_1792... items) {
        return new class_1856(items.clone());
    }

    /**
     * New stacks per call; the game caches them.
     */
    public class_1799[] method_8105() {
        class_1799[] stacks = new class_1799[items.length];
        for (int i = 0; i < items.length; i++) stacks[i] = new class_1799(items[i]);
        return stacks;
    }
}
