// Stand-in for Minecraft's ServerWorld (intermediary class_3218).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3218 extends class_1937 {
    private int nextId = 1;

    public class_3218() {
        super(false);
    }

    /** Gives the entity the next network id and adds it. */
    public void spawn(class_1297 entity) {
        entity.method_5838(nextId++);
        addEntity(entity);
    }

    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 entity : entities()) {
            if (entity instanceof class_3222 player) players.add(player);
        }
        return players;
    }
}
