// Stand-in for Minecraft's VertexFormat (intermediary class_293).
package net.minecraft;

import java.util.List;

public class class_293 {
    /**
     * Carries only a name and byte size, with no data type, count or usage as Minecraft's elements
     * have.
     */
    public record Element(String name, int bytes) {}

    private final String name;
    private final List<Element> elements;

    public class_293(String name, Element... elements) {
        this.name = name;
        this.elements = List.of(elements);
    }

    public int method_1362() {
        int size = 0;
        for (Element element : elements) {
            size += element.bytes();
        }
        return size;
    }

    @Override
    public String toString() {
        return name;
    }
}
