// Stand-in for the effects library's FxPainter: what a shape draws with.
package dev.solbevan.atlasvfx;

import net.minecraft.class_243;

public interface FxPainter {
    void glow(class_243 at, float radius, int rgb, float alpha);

    void beam(class_243 from, class_243 to, float width, int rgb, float alpha);
}
