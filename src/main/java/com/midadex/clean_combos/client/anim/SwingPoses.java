package com.midadex.clean_combos.client.anim;

import com.midadex.clean_combos.combat.Moveset;
import com.midadex.clean_combos.combat.SwingGeometry;
import com.midadex.clean_combos.combat.SwingStep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1087;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_290;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_5819;
import net.minecraft.class_777;
import net.minecraft.class_811;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class SwingPoses {
    /** How far (degrees) the lead arm drops while a non-sweeping swing is retracted. */
    private static final float RETRACT_DROP_DEG = 50.0F;
    /** How far (degrees) a sweeping swing tilts the lead arm toward the edge. */
    private static final double WRIST_LEAD_DEG = 35.0;

    public record Pose(float pitch, float yaw, float roll) {}

    /** An item's held display rotation, its blade and edge directions in display space, and its grip point. */
    public record ItemDisplay(Matrix3f rotation, Vector3f blade, Vector3f edge, Vector3f grip) {}

    /** The lead arm's pose for this point of the swing. */
    public static Pose leadArm(Moveset.PoseFamily family, SwingStep step, float progress, float pitch,
            Vector3f bodyRotation) {
        // The blade direction is built in a canonical frame at yaw 0 and only the pitch, so the
        // body's facing is applied later by toModel.
        class_243 dir = bladeDirection(family, step, progress, pitch);
        if (SwingGeometry.sweeps(family)) {
            // Tilt the arm toward the edge so the wrist leads the cut.
            class_243 edge = SwingGeometry.edgeDirection(family, step, canonicalFrame(pitch), progress);
            double lead = Math.toRadians(WRIST_LEAD_DEG);
            // This rotates the blade 35 degrees toward the edge when both are unit length and
            // perpendicular; aim normalises afterwards, so a non-unit result still gives a valid
            // pose.
            dir = dir.method_1021(Math.cos(lead)).method_1019(edge.method_1021(Math.sin(lead)));
        } else {
            // Rotate the direction about X, dropping the arm while it is retracted.
            double drop = Math.toRadians(RETRACT_DROP_DEG * (1.0F - SwingGeometry.extension(progress)) / 0.65F);
            dir = new class_243(dir.field_1352, dir.field_1351 * Math.cos(drop) - dir.field_1350 * Math.sin(drop),
                    dir.field_1350 * Math.cos(drop) + dir.field_1351 * Math.sin(drop));
        }
        Vector3f model = toModel(dir, bodyRotation);
        return aim(model.x, model.y, model.z);
    }

    public static Vector3f bladeModel(Moveset.PoseFamily family, SwingStep step, float progress, float pitch,
            Vector3f bodyRotation) {
        return toModel(bladeDirection(family, step, progress, pitch), bodyRotation);
    }

    public static Vector3f edgeModel(Moveset.PoseFamily family, SwingStep step, float progress, float pitch,
            Vector3f bodyRotation) {
        return toModel(SwingGeometry.edgeDirection(family, step, canonicalFrame(pitch), progress), bodyRotation);
    }

    /** ZYX Euler angles that turn the item's displayed blade and edge onto the requested blade and
     * edge in the arm's frame, or null if either frame is degenerate. */
    @Nullable
    public static Vector3f itemRotation(Vector3f blade, Vector3f edge, Pose arm, ItemDisplay display) {
        // This is a pure rotation, so its transpose below is its inverse and brings model-space
        // directions into the arm's frame.
        Matrix3f armFrame = new Matrix3f()
                .rotationZYX(arm.roll(), arm.yaw(), arm.pitch())
                .rotateX(-(float) (Math.PI / 2.0))
                .rotateY((float) Math.PI);
        // The inputs are copied because transformTranspose and frame both modify their vectors in
        // place.
        Matrix3f target = frame(armFrame.transformTranspose(new Vector3f(blade)),
                armFrame.transformTranspose(new Vector3f(edge)));
        Matrix3f source = frame(new Vector3f(display.blade()), new Vector3f(display.edge()));
        if (target == null || source == null) return null;

        // Target times source-transposed carries the displayed blade and edge onto the requested
        // ones; transpose and mul overwrite these local matrices.
        return target.mul(source.transpose()).getEulerAnglesZYX(new Vector3f());
    }

    /** Measures the held item's display rotation, blade axes and grip point; null if the stack is
     * empty or the model can't be used. */
    @Nullable
    public static ItemDisplay itemDisplay(class_1799 stack, class_1309 holder, boolean leftArm) {
        if (stack.method_7960()) return null;
        class_1087 model = class_310.method_1551().method_1480()
                .method_4019(stack, holder.method_37908(), holder, 0);
        if (model == null || model.method_4713()) return null;

        class_4587 scratch = new class_4587();
        model.method_4709().method_3503(leftArm
                ? class_811.field_4323
                : class_811.field_4320)
                .method_23075(leftArm, scratch);
        Matrix4f transform = scratch.method_23760().method_23761();
        // Columns are normalised to strip the display scale; a collapsed axis makes the display
        // unusable.
        Matrix3f rotation = rotationOf(transform);
        if (rotation == null) return null;

        // The blade axes are defined in the flat icon plane; convert them from icon space to the
        // baked model's local frame before transforming them into display space.
        class_4587 gui = new class_4587();
        model.method_4709().method_3503(class_811.field_4317)
                .method_23075(false, gui);
        Matrix3f guiRotation = rotationOf(gui.method_23760().method_23761());
        // The transpose stands in for the inverse of the icon rotation; without a usable icon
        // rotation the icon axes are taken as model axes.
        Matrix3f iconToModel = guiRotation == null ? new Matrix3f() : guiRotation.transpose();
        Vector3f heldBlade = rotation.transform(iconToModel.transform(new Vector3f(ITEM_BLADE))).normalize();
        Vector3f heldEdge = rotation.transform(iconToModel.transform(new Vector3f(ITEM_EDGE))).normalize();
        // Measure the model's actual vertices, not its origin; the grip is the point on the blade
        // axis through the geometric centre that is closest to the display origin.
        Vector3f centre = transform.transformPosition(geometryOffset(model));
        // Removes the centre's component along the blade; for example, centre (1,2,0) and blade
        // (1,0,0) give grip (0,2,0).
        Vector3f visualGrip = new Vector3f(heldBlade).mul(-centre.dot(heldBlade)).add(centre);
        return new ItemDisplay(rotation, heldBlade, heldEdge, visualGrip);
    }

    /** Each model's geometric centre relative to the 0.5 model pivot, measured from its vertices. */
    private static final Map<class_1087, Vector3f> GEOMETRY_OFFSETS = new WeakHashMap<>();

    /**
     * The ints per vertex, from the format's byte size; the loop reads each vertex's first three
     * ints as its position.
     */
    private static final int VERTEX_INTS = class_290.field_1590.method_1362() / 4;

    private static Vector3f geometryOffset(class_1087 model) {
        Vector3f cached = GEOMETRY_OFFSETS.get(model);
        // A copy is returned so callers cannot alter the cached offset.
        if (cached != null) return new Vector3f(cached);
        Vector3f min = new Vector3f(Float.POSITIVE_INFINITY);
        Vector3f max = new Vector3f(Float.NEGATIVE_INFINITY);
        // A fixed seed makes random model variants yield the same quads each time, so the cached
        // bounds stay consistent.
        class_5819 random = class_5819.method_43049(42L);
        // This is copied into an ArrayList because the list from Arrays.asList cannot grow.
        List<class_2350> faces = new ArrayList<>(Arrays.asList(class_2350.values()));
        // The null entry also asks for the quads tied to no face.
        faces.add(null);
        for (class_2350 face : faces) {
            for (class_777 quad : model.method_4707(null, face, random)) {
                int[] data = quad.method_3357();
                // Stops before a trailing vertex too short to hold x, y and z.
                for (int v = 0; v + 2 < data.length; v += VERTEX_INTS) {
                    Vector3f point = new Vector3f(Float.intBitsToFloat(data[v]),
                            Float.intBitsToFloat(data[v + 1]), Float.intBitsToFloat(data[v + 2]));
                    min.min(point);
                    max.max(point);
                }
            }
        }
        // The bounds stay inverted only when no vertex was seen, giving a zero offset. Bounds 0..1
        // on every axis also give zero.
        Vector3f offset = min.x <= max.x ? new Vector3f(min).add(max).mul(0.5f)
                .sub(0.5f, 0.5f, 0.5f) : new Vector3f();
        // Weak keys let entries go once a model is no longer referenced elsewhere.
        GEOMETRY_OFFSETS.put(model, offset);
        return new Vector3f(offset);
    }

    @Nullable
    private static Matrix3f rotationOf(Matrix4f transform) {
        Matrix3f rotation = new Matrix3f();
        transform.get3x3(rotation);
        Vector3f column = new Vector3f();
        for (int i = 0; i < 3; i++) {
            rotation.getColumn(i, column);
            // A squared length under 1e-8 means a column shorter than 1e-4.
            if (column.lengthSquared() < 1.0e-8f) return null;
            rotation.setColumn(i, column.normalize());
        }
        return rotation;
    }

    /** Offset, in pixel units, that keeps the grip point in place under the given rotation. */
    public static Vector3f gripPivotOffset(Quaternionf rotation, ItemDisplay display) {
        Vector3f rotated = rotation.transform(new Vector3f(display.grip()));
        // Translating by grip minus rotated grip puts the grip back where it was. The factor 16
        // turns block units into pixel units.
        return new Vector3f(display.grip()).sub(rotated).mul(16.0f);
    }

    @Nullable
    private static Matrix3f frame(Vector3f first, Vector3f second) {
        if (first.lengthSquared() < 1.0e-8f) return null;
        first.normalize();
        // Make the edge perpendicular to the blade axis.
        second.fma(-first.dot(second), first);
        if (second.lengthSquared() < 1.0e-6f) return null;
        second.normalize();
        // The third column is blade cross edge, so the frame is right-handed.
        return new Matrix3f(first, second, new Vector3f(first).cross(second));
    }

    /** Blade and edge directions in the item's flat icon plane. */
    static final Vector3f ITEM_BLADE = new Vector3f(1.0F, 1.0F, 0.0F).normalize();
    /**
     * Both axes lie in the icon plane, perpendicular and unit length.
     */
    static final Vector3f ITEM_EDGE = new Vector3f(-1.0F, 1.0F, 0.0F).normalize();

    private static SwingGeometry.Frame canonicalFrame(float pitch) {
        return SwingGeometry.Frame.of(class_243.field_1353, 0f, pitch);
    }

    private static class_243 bladeDirection(
            Moveset.PoseFamily family, SwingStep step, float progress, float pitch) {
        return SwingGeometry.bladeDirection(family, step, canonicalFrame(pitch), progress);
    }

    /** Converts a direction in the canonical frame into model space, undoing the body rotation. */
    private static Vector3f toModel(class_243 dir, Vector3f bodyRotation) {
        Vector3f local = new Vector3f((float) -dir.field_1352, (float) dir.field_1351, (float) -dir.field_1350);
        // The conjugate of this unit quaternion is its inverse, undoing the body's Z, Y, X
        // rotation.
        new Quaternionf().rotateZ(bodyRotation.z).rotateY(bodyRotation.y).rotateX(bodyRotation.x)
                .conjugate().transform(local);
        return new Vector3f(-local.x, -local.y, local.z);
    }

    /** The arm pose pointing along a direction: pitch = -acos(y), yaw = atan2(-x,-z). */
    private static Pose aim(double x, double y, double z) {
        double len = Math.sqrt(x * x + y * y + z * z);
        // A zero direction yields a neutral pose instead of NaN angles.
        if (len < 1.0e-6) return new Pose(0f, 0f, 0f);
        x /= len;
        y /= len;
        z /= len;
        // Clamping keeps rounding past 1 from making acos NaN.
        float pitch = (float) -Math.acos(class_3532.method_15350(y, -1.0, 1.0));
        // Near straight up or down the yaw is undefined, so it is pinned at 0 to avoid flicker.
        float yaw = Math.abs(Math.sin(pitch)) < 1.0e-4 ? 0f : (float) Math.atan2(-x, -z);
        return new Pose(pitch, yaw, 0f);
    }

    /** Yaw offset (radians) of the support arm from the lead arm. */
    private static final float SUPPORT_CONVERGE = 0.45f;

    /** The support arm points where the lead points, offset in yaw to the far side. */
    public static Pose supportArm(Pose lead, boolean leadIsRight) {
        return new Pose(lead.pitch(), lead.yaw() + (leadIsRight ? SUPPORT_CONVERGE : -SUPPORT_CONVERGE), 0f);
    }

    /**
     * The torso yaw (radians) for this swing. Sweeping families follow the blade's horizontal
     * heading; the others wind up and turn through with the swing's extension.
     */
    public static float torsoYaw(
            Moveset.PoseFamily family, SwingStep step, float progress, float pitch, boolean leadIsRight) {
        if (SwingGeometry.sweeps(family)) {
            class_243 dir = bladeDirection(family, step, progress, pitch);
            // Clamping z keeps a backward blade from swinging the heading round the back. Example:
            // x=-1, z=1 gives atan2(1,1)*0.3, about 0.236 rad.
            return (float) Math.atan2(-dir.field_1352, Math.max(0.001, dir.field_1350)) * 0.3f;
        }
        // The yaw goes from 0.25 rad at extension 0 to -0.2 rad at full extension, mirrored when
        // the lead arm is on the left.
        float windup = class_3532.method_16439(SwingGeometry.extension(progress), 0.25f, -0.2f);
        return leadIsRight ? windup : -windup;
    }

    /** Blends a vanilla pose toward a swing pose. */
    public static Pose blend(Pose vanilla, Pose swing, float weight) {
        // Angles are interpolated linearly with no wrap-around; weight 0 gives the vanilla pose
        // and 1 the swing pose.
        return new Pose(
                class_3532.method_16439(weight, vanilla.pitch(), swing.pitch()),
                class_3532.method_16439(weight, vanilla.yaw(), swing.yaw()),
                class_3532.method_16439(weight, vanilla.roll(), swing.roll()));
    }

    private SwingPoses() {}

}
