// Stand-in for the effects library's FxCone: random directions inside a cone.
package dev.solbevan.atlasvfx;

import java.util.Random;
import org.joml.Vector3f;

public final class FxCone {
    private FxCone() {
    }

    /** A unit direction uniformly distributed over the cone of {@code halfAngleDeg} around {@code axis}. */
    public static Vector3f sample(Vector3f axis, float halfAngleDeg, Random random) {
        Vector3f w = axis.lengthSquared() < 1.0e-12F ? new Vector3f(0F, 1F, 0F) : new Vector3f(axis).normalize();
        // Any vector not parallel to w gives the first side axis.
        Vector3f u = Math.abs(w.x) < 0.9F ? new Vector3f(1F, 0F, 0F) : new Vector3f(0F, 1F, 0F);
        u.sub(new Vector3f(w).mul(u.dot(w))).normalize();
        Vector3f v = new Vector3f(w).cross(u);
        // Uniform over the spherical cap: cos(theta) uniform in [cos(half), 1].
        double cosMax = Math.cos(Math.toRadians(Math.min(180F, Math.max(0F, halfAngleDeg))));
        double cos = 1.0 - random.nextDouble() * (1.0 - cosMax);
        double sin = Math.sqrt(Math.max(0.0, 1.0 - cos * cos));
        double phi = random.nextDouble() * 2.0 * Math.PI;
        return new Vector3f(w).mul((float) cos)
                .add(new Vector3f(u).mul((float) (sin * Math.cos(phi))))
                .add(new Vector3f(v).mul((float) (sin * Math.sin(phi))))
                .normalize();
    }
}
