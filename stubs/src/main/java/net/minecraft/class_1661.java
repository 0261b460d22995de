// Stand-in for Minecraft's PlayerInventory (intermediary class_1661).
package net.minecraft;

import java.util.Arrays;
import java.util.List;

public class class_1661 {
    public int field_7545;
    public final List<class_1799> field_7547 = emptySlots(36);
    /**
     * No armor slots here, unlike Minecraft's four.
     */
    public final List<class_1799> field_7544 = emptySlots(1);

    private static List<class_1799> emptySlots(int size) {
        class_1799[] slots = new class_1799[size];
        Arrays.fill(slots, class_1799.field_8037);
        return Arrays.asList(slots);
    }
}
