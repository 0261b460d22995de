// Stand-in for Minecraft's World (intermediary class_1937): a flat plain (solid below y 0) with placed blocks and entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public abstract class class_1937 {
    private final boolean client;
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    private final Set<class_2338> blocks = new HashSet<>();
    final class_5819 random = class_5819.method_43049(0L);
    protected long time;

    protected class_1937(boolean client) {
        this.client = client;
    }

    public boolean method_8608() { return client; }
    public long method_8510() { return time; }
    public void tickTime() { time++; }

    public void addEntity(class_1297 entity) { entities.put(entity.method_5628(), entity); }
    public void removeEntity(int id) {
        class_1297 entity = entities.remove(id);
        if (entity != null) entity.method_31472();
    }
    public class_1297 method_8469(int id) { return entities.get(id); }
    public List<class_1297> entities() { return new ArrayList<>(entities.values()); }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities.values()) {
            if (type.isInstance(entity) && !entity.method_31481() && entity.method_5829().method_994(box)
                    && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public void setBlock(class_2338 pos, boolean solid) {
        if (solid) blocks.add(pos); else blocks.remove(pos);
    }

    public boolean isSolid(int x, int y, int z) {
        return y < 0 || blocks.contains(new class_2338(x, y, z));
    }

    public boolean isBlocked(class_238 box) {
        for (int bx = (int) Math.floor(box.field_1323); bx <= (int) Math.floor(box.field_1320); bx++)
            for (int by = (int) Math.floor(box.field_1322); by <= (int) Math.floor(box.field_1325); by++)
                for (int bz = (int) Math.floor(box.field_1321); bz <= (int) Math.floor(box.field_1324); bz++)
                    if (isSolid(bx, by, bz)) return true;
        return false;
    }

    /** Walks the blocks along the segment and stops at the first solid one. */
    public class_3965 method_17742(class_3959 context) {
        class_243 from = context.start(), to = context.end();
        class_243 delta = to.method_1020(from);
        double length = delta.method_1033();
        // Samples the segment every 0.05 blocks and treats each solid position as a full cube, so
        // a hit can land up to 0.05 inside the block; Minecraft walks each crossed block exactly
        // and tests its shape.
        int steps = Math.max(1, (int) Math.ceil(length / 0.05));
        for (int i = 0; i <= steps; i++) {
            class_243 at = from.method_1019(delta.method_1021((double) i / steps));
            class_2338 pos = class_2338.method_49638(at);
            if (isSolid(pos.method_10263(), pos.method_10264(), pos.method_10260())) {
                return new class_3965(class_239.class_240.field_1332, at, pos);
            }
        }
        return new class_3965(class_239.class_240.field_1333, to, class_2338.method_49638(to));
    }

    /** A sound heard by everyone near it except the given player. */
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category,
                             float volume, float pitch) {
        // The except player and the category go unused here, unlike Minecraft, which leaves the
        // given player out.
        standin.Game.sound(sound, x, y, z, volume, pitch);
    }

    /** A sound played only on this client. */
    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume,
                            float pitch, boolean useDistance) {
        if (client) standin.Game.sound(sound, x, y, z, volume, pitch);
    }
}
