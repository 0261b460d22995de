// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the client's player, world, devices and the attack key's actions.
package net.minecraft;

import java.util.function.IntConsumer;

import standin.Game;

public class class_310 {
    private static class_310 instance;
    public class_746 field_1724;
    public class_638 field_1687;
    public class_239 field_1765;
    public final class_315 field_1690 = new class_315();
    public final class_312 field_1729 = new class_312();
    private final class_1041 window = new class_1041();
    private final class_918 itemRenderer = new class_918();
    private final class_1060 textureManager = new class_1060();
    /** The connection's "attack entity" packet to the server. */
    private final IntConsumer attackPacket;

    public class_310(IntConsumer attackPacket) {
        this.attackPacket = attackPacket;
        instance = this;
    }

    public static class_310 method_1551() { return instance; }
    public class_1041 method_22683() { return window; }
    public class_918 method_1480() { return itemRenderer; }
    public class_1060 method_1531() { return textureManager; }
    public class_1297 method_1560() { return field_1724; }

    /** The attack key's click: hit the entity under the crosshair or start on the block. */
    public boolean doAttack() {
        if (field_1765 == null || field_1724 == null) return false;
        switch (field_1765.method_17783()) {
            case field_1331 -> {
                class_1297 target = ((class_3966) field_1765).method_17782();
                attackPacket.accept(target.method_5628());
                field_1724.method_7324(target);
                return true;
            }
            case field_1332 -> {
                class_2338 pos = ((class_3965) field_1765).method_17777();
                Game.print("block: started breaking " + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260());
                return false;
            }
            default -> {
                field_1724.lastAttackedTicks = 0;
                return false;
            }
        }
    }

    /** Called every tick with whether the attack key is held: goes on breaking the block under the crosshair. */
    public void handleBlockBreaking(boolean breaking) {
        if (breaking && field_1765 != null && field_1765.method_17783() == class_239.class_240.field_1332) {
            class_2338 pos = ((class_3965) field_1765).method_17777();
            Game.print("block: breaking " + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260());
        }
    }
}
