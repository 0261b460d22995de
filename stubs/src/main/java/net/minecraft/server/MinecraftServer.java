// Stand-in for Minecraft's MinecraftServer: one world and its player list.
package net.minecraft.server;

import net.minecraft.class_3218;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final class_3218 world = new class_3218();
    private final class_3324 players = new class_3324(world);

    public class_3218 method_30002() { return world; }
    public class_3324 method_3760() { return players; }
}
