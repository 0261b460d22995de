// Stand-in for Minecraft's BakedQuad (intermediary class_777).
package net.minecraft;

public class class_777 {
    private final int[] vertexData;

    /** Four vertices in class_290.field_1590's layout. */
    public class_777(int[] vertexData) {
        this.vertexData = vertexData;
    }

    public int[] method_3357() {
        return vertexData;
    }
}
