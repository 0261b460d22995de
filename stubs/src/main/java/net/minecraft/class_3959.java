// Stand-in for Minecraft's RaycastContext (intermediary class_3959).
package net.minecraft;

public record class_3959(class_243 start, class_243 end, class_3959.class_3960 shapeType, class_3959.class_242 fluidHandling,
                         class_1297 entity) {
    /**
     * Two constants per enum, where Minecraft's enums have more.
     */
    public enum class_3960 { field_17558, field_17559 }

    public enum class_242 { field_1348, field_1347 }
}
