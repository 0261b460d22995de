// Stand-in for Minecraft's PlayerManager (intermediary class_3324).
package net.minecraft;

import java.util.List;
import java.util.UUID;

public class class_3324 {
    private final class_3218 world;

    public class_3324(class_3218 world) {
        this.world = world;
    }

    public List<class_3222> method_14571() { return world.method_18456(); }

    public class_3222 method_14602(UUID uuid) {
        // Scans the world's players and skips removed ones, where Minecraft looks up a map.
        for (class_3222 player : world.method_18456()) {
            if (player.method_5667().equals(uuid) && !player.method_31481()) return player;
        }
        return null;
    }
}
