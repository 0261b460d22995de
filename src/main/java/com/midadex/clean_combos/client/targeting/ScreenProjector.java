package com.midadex.clean_combos.client.targeting;

import java.util.Optional;

import net.minecraft.class_1041;
import net.minecraft.class_238;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Turns an entity's world box into the rectangle it covers on this frame's screen, and the cursor back into
 * a world ray, from the view and projection matrices captured each frame.
 */
public final class ScreenProjector {

    /** A world-space ray: an origin and a unit direction. */
    public record Ray(class_243 origin, class_243 direction) {}

    /**
     * Both matrices are filled in place by capture(); project() and cursorRay() read whatever was
     * stored last.
     */
    private static final Matrix4f VIEW = new Matrix4f();
    private static final Matrix4f PROJECTION = new Matrix4f();
    private static class_243 cameraPos = class_243.field_1353;
    private static boolean captured;

    private ScreenProjector() {}

    /** Stores this frame's view and projection matrices and the camera position. */
    public static void capture(Matrix4f view, Matrix4f projection, class_243 camera) {
        // set() copies the values, so later changes to the caller's matrices do not reach this
        // projector.
        VIEW.set(view);
        PROJECTION.set(projection);
        // Both directions work camera-relative: project() subtracts this from each corner, and
        // cursorRay() adds it back to the ray origin.
        cameraPos = camera;
        captured = true;
    }

    public static boolean hasFrame() { return captured; }

    public static void reset() { captured = false; }

    /**
     * The screen rectangle, in framebuffer pixels, spanned by the box's projected corners, or empty if no
     * corner is in front of the eye. Corners with {@code w} at or below 0.05 are skipped.
     */
    public static Optional<ScreenRect> project(class_238 box) {
        class_1041 window = class_310.method_1551().method_22683();
        float width = window.method_4480();
        float height = window.method_4507();

        float minX = Float.POSITIVE_INFINITY;
        float minY = Float.POSITIVE_INFINITY;
        float maxX = Float.NEGATIVE_INFINITY;
        float maxY = Float.NEGATIVE_INFINITY;
        boolean any = false;

        Vector4f v = new Vector4f();
        // Bits 0, 1 and 2 of i choose min or max on x, y and z, giving all 8 corners. For example,
        // i = 5 (binary 101) is max x, min y, max z.
        for (int i = 0; i < 8; i++) {
            double x = (i & 1) == 0 ? box.field_1323 : box.field_1320;
            double y = (i & 2) == 0 ? box.field_1322 : box.field_1325;
            double z = (i & 4) == 0 ? box.field_1321 : box.field_1324;

            // The subtraction happens in double before the float cast, so coordinates far from the
            // world origin keep their precision.
            v.set((float) (x - cameraPos.field_1352), (float) (y - cameraPos.field_1351), (float) (z - cameraPos.field_1350), 1.0F);
            VIEW.transform(v);
            PROJECTION.transform(v);

            if (v.w <= 0.05F) continue; // behind or too close to the eye
            // NDC -1..1 maps to 0..width. For example, x/w = 0 lands at width/2. The w threshold
            // above keeps this division away from zero.
            float sx = (v.x / v.w * 0.5F + 0.5F) * width;
            // +1 is up in NDC and top-of-screen in pixels: the flip.
            float sy = (1.0F - (v.y / v.w * 0.5F + 0.5F)) * height;
            minX = Math.min(minX, sx);
            minY = Math.min(minY, sy);
            maxX = Math.max(maxX, sx);
            maxY = Math.max(maxY, sy);
            any = true;
        }
        // When some corners are skipped, the rectangle spans only the corners in front of the eye.
        return any ? Optional.of(new ScreenRect(minX, minY, maxX, maxY)) : Optional.empty();
    }

    /** The cursor position, or the screen's centre while the cursor is locked. */
    public static class_241 cursor() {
        class_310 client = class_310.method_1551();
        class_1041 window = client.method_22683();
        if (client.field_1729.method_1613()) {
            return new class_241(window.method_4480() * 0.5F, window.method_4507() * 0.5F);
        }
        return new class_241((float) client.field_1729.method_1603(), (float) client.field_1729.method_1604());
    }

    /**
     * How far the cursor misses a rectangle, as a fraction of the screen height: zero inside it, growing
     * with the distance to its nearest edge outside.
     */
    public static double offset(ScreenRect rect) {
        class_241 c = cursor();
        // This is zero while the cursor's x lies between minX and maxX; otherwise it is the gap to
        // the nearer edge.
        double dx = Math.max(0.0, Math.max(rect.minX() - c.field_1343, c.field_1343 - rect.maxX()));
        double dy = Math.max(0.0, Math.max(rect.minY() - c.field_1342, c.field_1342 - rect.maxY()));
        // The max(1, ...) guards against a zero-height window. For example, 54 px off a 1080 px
        // screen gives 0.05.
        return Math.sqrt(dx * dx + dy * dy) / Math.max(1, class_310.method_1551().method_22683().method_4507());
    }

    /** The world ray from the near plane through the cursor; null until a frame has been captured. */
    @Nullable
    public static Ray cursorRay() {
        if (!captured) return null;
        class_1041 window = class_310.method_1551().method_22683();
        class_241 c = cursor();
        // This converts pixels to NDC with y flipped, the inverse of the mapping in project().
        float ndcX = 2.0F * c.field_1343 / window.method_4480() - 1.0F;
        float ndcY = 1.0F - 2.0F * c.field_1342 / window.method_4507();
        // The inverse of projection times view takes NDC back to camera-relative space. NDC z of
        // -1 and 1 are the near and far planes.
        Matrix4f inv = new Matrix4f(PROJECTION).mul(VIEW).invert();
        Vector4f near = inv.transform(new Vector4f(ndcX, ndcY, -1.0F, 1.0F));
        Vector4f far = inv.transform(new Vector4f(ndcX, ndcY, 1.0F, 1.0F));
        // Perspective divide: both points only become positions after dividing by w.
        near.div(near.w);
        far.div(far.w);
        class_243 origin = cameraPos.method_1031(near.x, near.y, near.z);
        class_243 direction = new class_243(far.x - near.x, far.y - near.y, far.z - near.z).method_1029();
        return new Ray(origin, direction);
    }
}
