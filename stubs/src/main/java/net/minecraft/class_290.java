// Stand-in for Minecraft's VertexFormats (intermediary class_290).
package net.minecraft;

public final class class_290 {
    private static final class_293.Element POSITION = new class_293.Element("Position", 12);
    private static final class_293.Element COLOR = new class_293.Element("Color", 4);
    private static final class_293.Element UV0 = new class_293.Element("UV0", 8);
    private static final class_293.Element UV2 = new class_293.Element("UV2", 4);
    private static final class_293.Element NORMAL = new class_293.Element("Normal", 3);
    private static final class_293.Element PADDING = new class_293.Element("Padding", 1);

    /**
     * Only the block format is defined, unlike the real class's many formats.
     */
    public static final class_293 field_1590 = new class_293("BLOCK", POSITION, COLOR, UV0, UV2, NORMAL, PADDING);

    private class_290() {
    }
}
