// Stand-in for Minecraft's Entity (intermediary class_1297): position, rotation, box, world membership.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private int id;
    private UUID uuid = UUID.randomUUID();
    protected class_1937 world;
    protected final String typeKey;
    protected final float width;
    protected final float height;
    protected double x, y, z, prevX, prevY, prevZ;
    protected float yaw, pitch, prevYaw, prevPitch;
    protected boolean onGround = true;
    protected boolean sprinting;
    protected boolean removed;
    public int field_6012;
    public int field_6008;
    public float field_6017;

    public class_1297(class_1937 world, String typeKey, float width, float height) {
        this.world = world;
        this.typeKey = typeKey;
        this.width = width;
        this.height = height;
    }

    public int method_5628() { return id; }
    public void method_5838(int id) { this.id = id; }
    public UUID method_5667() { return uuid; }
    public void method_5826(UUID uuid) { this.uuid = uuid; }
    public class_1937 method_37908() { return world; }
    public String typeKey() { return typeKey; }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public class_243 method_30950(float delta) {
        return new class_243(class_3532.method_16436(delta, prevX, x), class_3532.method_16436(delta, prevY, y),
                class_3532.method_16436(delta, prevZ, z));
    }
    public double method_23323(double heightScale) { return y + height * heightScale; }
    public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    /** Sets position and rotation and forgets the previous ones, as a teleport does. */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
        resetPrev();
    }
    public void resetPrev() {
        prevX = x; prevY = y; prevZ = z;
        prevYaw = yaw; prevPitch = pitch;
    }

    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    public void method_36457(float pitch) { this.pitch = pitch; }
    public float method_5705(float delta) { return delta == 1.0f ? yaw : class_3532.method_16439(delta, prevYaw, yaw); }
    public float method_5695(float delta) { return delta == 1.0f ? pitch : class_3532.method_16439(delta, prevPitch, pitch); }
    public class_243 method_5828(float delta) { return class_243.method_1030(method_5695(delta), method_5705(delta)); }

    public float method_17682() { return height; }
    public float method_5751() { return height * 0.85f; }
    public class_243 method_33571() { return new class_243(x, y + method_5751(), z); }
    public class_238 method_5829() {
        double h = width / 2.0;
        return new class_238(x - h, y, z - h, x + h, y + height, z + h);
    }
    public double method_5858(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean method_24828() { return onGround; }
    public void method_24830(boolean onGround) { this.onGround = onGround; }
    public boolean method_5624() { return sprinting; }
    public void method_5728(boolean sprinting) { this.sprinting = sprinting; }
    public boolean method_31481() { return removed; }
    public void method_31472() { removed = true; }
    public boolean method_5805() { return !removed; }
    /**
     * These fixed answers hold whatever the entity does: never a spectator, sneaking, riding a
     * vehicle, a teammate or invisible. Minecraft reads them from the entity's state.
     */
    public boolean method_7325() { return false; }
    public boolean method_5732() { return true; }
    public boolean method_5715() { return false; }
    public boolean method_5681() { return false; }
    public boolean method_5799() { return false; }
    public boolean method_5765() { return false; }
    public class_1297 method_5854() { return null; }
    public boolean method_5722(class_1297 other) { return false; }
    public boolean method_5756(class_1657 viewer) { return false; }
    public class_3419 method_5634() { return class_3419.field_15254; }
    public class_5819 method_59922() { return world.random; }

    /**
     * Only the type's translation key is used here, while Minecraft uses a custom name when one is
     * set and decorates the name with the team.
     */
    public class_2561 method_5476() { return class_2561.method_43471("entity.minecraft." + typeKey); }

    /** The outline colour a renderer draws this entity with: its team colour, white without a team. */
    public int getTeamColorValue() { return 0xFFFFFF; }

    /** Moves by the offset, stopping at solid blocks axis by axis. */
    public void method_5784(class_1313 type, class_243 movement) {
        // Each axis is moved in eight equal steps, in the order Y, X, Z, and a blocked step ends
        // that axis, so the entity can stop up to an eighth of the offset short. onGround is only
        // ever set here, never cleared. Minecraft instead clips the offset to exact contact
        // against block shapes, can step up, and resets onGround on every move.
        double[] d = {movement.field_1352, movement.field_1351, movement.field_1350};
        int[] order = {1, 0, 2};
        for (int axis : order) {
            double step = d[axis] / 8.0;
            for (int i = 0; i < 8 && step != 0.0; i++) {
                double ox = x, oy = y, oz = z;
                if (axis == 0) x += step; else if (axis == 1) y += step; else z += step;
                if (world.isBlocked(method_5829().method_1014(-1.0E-4))) {
                    x = ox; y = oy; z = oz;
                    if (axis == 1 && step < 0) onGround = true;
                    break;
                }
            }
        }
    }

    /**
     * Minecraft's tick also handles fire, water and portals.
     */
    public void tick() {
        resetPrev();
        field_6012++;
    }

    /** Copies what a client learns of a server entity each tick. */
    public void copyFrom(class_1297 other) {
        x = other.x; y = other.y; z = other.z;
        yaw = other.yaw; pitch = other.pitch;
        onGround = other.onGround;
        sprinting = other.sprinting;
        removed = other.removed;
    }

    @Override
    public String toString() {
        return method_5476().getString() + "#" + id;
    }
}
