// Stand-in for Minecraft's OverlayTexture (intermediary class_4608).
package net.minecraft;

public final class class_4608 {
    /** No hurt flash (u 0), no white flash (v 10). */
    public static final int field_21444 = pack(0, 10);

    private class_4608() {
    }

    private static int pack(int u, int v) {
        return u | v << 16;
    }
}
