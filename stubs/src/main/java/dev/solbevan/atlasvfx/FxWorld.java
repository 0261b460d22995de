// Stand-in for the effects library's FxWorld: the live shapes, ticked and drawn each frame.
package dev.solbevan.atlasvfx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_638;
import standin.FrameLog;

public final class FxWorld {
    private static final FxWorld INSTANCE = new FxWorld();

    private record Entry(FxShape shape, FxDensity density, FxLife life) {
    }

    private final Random random = new Random();
    private final List<Entry> shapes = new ArrayList<>();

    private FxWorld() {
    }

    public static FxWorld get() {
        return INSTANCE;
    }

    public Random random() {
        return random;
    }

    /** Adds a shape, unless its density is off. */
    public void add(FxShape shape, FxDensity density) {
        if (density.effective() <= 0F) {
            return;
        }
        shapes.add(new Entry(shape, density, new FxLife()));
    }

    /** Ticks every shape, ages it, and drops the ones that are done. */
    public void tick() {
        Iterator<Entry> it = shapes.iterator();
        while (it.hasNext()) {
            Entry entry = it.next();
            entry.shape().tick(this, entry.life(), entry.density().effective());
            entry.life().grow();
            if (entry.shape().done(entry.life())) {
                it.remove();
            }
        }
    }

    /** Draws every shape and reports the frame's totals ("vfx: 2 shapes, 17 beams, 1 glows") when any are live. */
    public void render(float tickDelta) {
        if (shapes.isEmpty()) {
            return;
        }
        class_310 client = class_310.method_1551();
        class_638 world = client != null ? client.field_1687 : null;
        int[] drawn = new int[2];
        FxPainter painter = new FxPainter() {
            @Override
            public void glow(class_243 at, float radius, int rgb, float alpha) {
                if (radius > 0F && alpha > 0F) {
                    drawn[0]++;
                }
            }

            @Override
            public void beam(class_243 from, class_243 to, float width, int rgb, float alpha) {
                if (width > 0F && alpha > 0F && from.method_1020(to).method_1027() > 0.0) {
                    drawn[1]++;
                }
            }
        };
        for (Entry entry : shapes) {
            entry.shape().draw(painter, world, entry.life(), tickDelta);
        }
        FrameLog.add("vfx: " + shapes.size() + " shapes, " + drawn[1] + " beams, " + drawn[0] + " glows");
    }

    public void clear() {
        shapes.clear();
    }
}
