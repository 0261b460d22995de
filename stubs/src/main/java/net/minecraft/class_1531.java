// Stand-in for Minecraft's ArmorStandEntity (intermediary class_1531).
package net.minecraft;

public class class_1531 extends class_1309 {
    private boolean marker;

    public class_1531(class_1937 world) {
        super(world, "armor_stand", 0.5f, 1.975f);
    }

    public boolean method_6912() { return marker; }
    /**
     * Public here; the game keeps this setter private.
     */
    public void setMarker(boolean marker) { this.marker = marker; }

    @Override
    public class_238 method_5829() {
        return marker ? new class_238(x, y, z, x, y, z) : super.method_5829();
    }
}
