package com.midadex.clean_combos.client.fx;

import com.midadex.clean_combos.api.DamageKind;
import com.midadex.clean_combos.client.trail.BladeContact;
import com.midadex.clean_combos.client.trail.ColorLift;
import com.midadex.clean_combos.combat.AttackSession;
import com.midadex.clean_combos.combat.Moveset;
import com.midadex.clean_combos.combat.PlannedSwing;
import com.midadex.clean_combos.combat.WeaponTypes;
import com.midadex.clean_combos.config.CleanCombosClientConfig;

import dev.solbevan.atlasvfx.FxCone;
import dev.solbevan.atlasvfx.FxDensity;
import dev.solbevan.atlasvfx.FxLife;
import dev.solbevan.atlasvfx.FxPainter;
import dev.solbevan.atlasvfx.FxShape;
import dev.solbevan.atlasvfx.FxWorld;

import java.util.Random;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_638;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * The impact effect: a short glint at the blade contact plus a spray of spark streaks and chips. Volume follows
 * the swing's weight class; bare-fist blows throw no sparks and bludgeoning throws fewer. Everything scales with
 * the {@link FxDensity} setting and is skipped at zero.
 */
public final class HitSparks {

    private static final int SPARK_HOT = 0xFFF2D0;
    private static final int SPARK_COOL = 0xFF8A2A;
    /** How far the spark axis tilts from the travel direction toward the surface normal. */
    private static final double GLANCE = 0.45;
    private static final float SPARK_CONE = 22.0F;
    private static final float SPARK_SPEED_MIN = 0.32F;
    private static final float SPARK_SPEED_MAX = 0.6F;
    private static final int SPARK_LIFE_MIN = 4;
    private static final int SPARK_LIFE_MAX = 7;
    private static final int SPARKS = 12;
    private static final float CHIP_CONE = 65.0F;
    private static final float CHIP_SPEED_MIN = 0.15F;
    private static final float CHIP_SPEED_MAX = 0.3F;
    private static final int CHIP_LIFE_MIN = 2;
    private static final int CHIP_LIFE_MAX = 4;
    /** Chips per hit at unit weight and full density. */
    private static final int CHIPS = 5;
    private static final double DRAG = 0.88;
    private static final double GRAVITY = 0.04;
    private static final double STREAK_TICKS = 1.2;
    /** Full-size spark streak width (blocks); each spark thins slightly as it ages. */
    private static final float SPARK_WIDTH = 0.03F;
    /** The glint's size at unit weight. */
    private static final float GLINT_SIZE = 0.45F;
    private static final int GLINT_TICKS = 3;

    private static final FxDensity DENSITY = () -> CleanCombosClientConfig.get().hitSparks;

    private HitSparks() {
    }

    public static void play(class_1309 attacker, AttackSession session, class_1309 victim) {
        float density = DENSITY.effective();
        if (density <= 0.0F) {
            return;
        }
        PlannedSwing swing = session.swing();
        Moveset moveset = swing.profile().moveset();
        DamageKind kind = DamageKind.of(WeaponTypes.of(swing.weapon()), moveset);
        // A bare fist is a fist moveset dealing bludgeoning damage.
        boolean bareFist = moveset.isFist() && kind == DamageKind.BLUDGEONING;
        /* Weight of the blow: chops and aerials hit heaviest, fists lightest. */
        float weight = moveset == Moveset.CHOP || moveset == Moveset.AERIAL ? 1.4F
                : moveset.isFist() ? 0.7F : 1.0F;
        // A spark share of 0 for bare fists means no sparks or chips, only the glint.
        float sparkShare = bareFist ? 0.0F : kind == DamageKind.BLUDGEONING ? 0.35F : 1.0F;
        float flash = kind == DamageKind.BLUDGEONING ? 1.3F : 1.0F;

        BladeContact contact = BladeContact.find(attacker, session, victim);
        class_243 normal = contact.surface();
        class_243 travel = contact.travel();
        /* Spray along the part of the travel that runs along the surface, tilted off it; travel straight into
         * the surface leaves no such part, so the sparks then fly along the normal. */
        class_243 along = travel.method_1020(normal.method_1021(travel.method_1026(normal)));
        // The check is on squared length, so 1e-4 means a length of 0.01.
        class_243 axis = along.method_1027() > 1.0e-4 ? along.method_1029().method_1019(normal.method_1021(GLANCE)) : normal;

        FxWorld world = FxWorld.get();
        // For a chop dealing non-bludgeoning damage at density 1, this gives round(12*1.4)=17
        // sparks and round(5*1.4)=7 chips. For a non-fist bludgeoning swing it gives 4 sparks and
        // 2 chips.
        int sparks = Math.round(SPARKS * weight * sparkShare * density);
        int chips = Math.round(CHIPS * weight * sparkShare * density);
        if (sparks + chips > 0) {
            // Capacity is exactly the number added below, because add writes with no bounds check.
            Sparks spray = new Sparks(sparks + chips);
            Random random = world.random();
            // Speed scales with the square root of weight, so a weight of 1.4 gives about 1.18
            // times the speed.
            float speed = (float) Math.sqrt(weight);
            for (int i = 0; i < sparks; i++) {
                spray.add(contact.point(), axis, SPARK_CONE, SPARK_SPEED_MIN * speed, SPARK_SPEED_MAX * speed,
                        SPARK_LIFE_MIN, SPARK_LIFE_MAX, random);
            }
            for (int i = 0; i < chips; i++) {
                // Chips spray around the surface normal in a wider cone than the sparks.
                spray.add(contact.point(), normal, CHIP_CONE, CHIP_SPEED_MIN * speed, CHIP_SPEED_MAX * speed,
                        CHIP_LIFE_MIN, CHIP_LIFE_MAX, random);
            }
            world.add(spray, DENSITY);
        }
        /* The glint follows the victim and scales with the swing's weight and the damage kind. */
        world.add(new Glint(victim, contact, GLINT_SIZE * weight * flash), DENSITY);
    }

    /**
     * The contact glint: a glowing core with one beam along the travel and one across the blade, anchored to the
     * victim so it follows a moving target. It drifts along the travel, shrinks and fades out over its life.
     */
    private static final class Glint implements FxShape.Timed {

        private final class_1309 victim;
        private final class_243 offset;
        /** Direction of the blow; the glint drifts along it. */
        private final class_243 travel;
        private final class_243 blade;
        private final float size;

        Glint(class_1309 victim, BladeContact contact, float size) {
            this.victim = victim;
            // The offset is stored relative to the victim, so the glint follows the victim's
            // interpolated position.
            this.offset = contact.point().method_1020(victim.method_19538());
            this.travel = contact.travel();
            this.blade = contact.blade();
            this.size = size;
        }

        @Override
        public int ticks() {
            return GLINT_TICKS;
        }

        @Override
        public void draw(FxPainter painter, @Nullable class_638 world, FxLife life, float tickDelta) {
            float t = life.progress(tickDelta, ticks());
            // The cubic falloff drops quickly, to 0.125 at half of the glint's life.
            float fade = (1.0F - t) * (1.0F - t) * (1.0F - t);
            class_243 at = victim.method_30950(tickDelta).method_1019(offset)
                    .method_1019(travel.method_1021(size * 0.60F * t));
            painter.glow(at, size * 0.12F, SPARK_HOT, fade);
            float streak = size * 1.1F;
            // The streak runs from 0.6 of its length behind the glint to 0.4 ahead.
            painter.beam(at.method_1020(travel.method_1021(streak * 0.6F)),
                    at.method_1019(travel.method_1021(streak * 0.4F)), size * 0.07F * (1.0F - t),
                    SPARK_HOT, fade);
            float cross = size * 0.3F * (1.0F - t);
            painter.beam(at.method_1020(blade.method_1021(cross)), at.method_1019(blade.method_1021(cross)),
                    size * 0.04F * (1.0F - t), SPARK_HOT, 0.6F * fade);
        }
    }

    /**
     * The streak shower: particles with drag and gravity, each painted as a short beam trailing its velocity,
     * shifting from hot white to orange, thinning and fading with age. Stored in parallel arrays per impact.
     */
    private static final class Sparks implements FxShape {

        private final class_243[] position;
        private final class_243[] previous;
        private final class_243[] velocity;
        private final int[] lives;
        private int count;
        private int longest;

        Sparks(int capacity) {
            this.position = new class_243[capacity];
            this.previous = new class_243[capacity];
            this.velocity = new class_243[capacity];
            this.lives = new int[capacity];
        }

        void add(class_243 at, class_243 axis, float halfAngle, float minSpeed, float maxSpeed,
                 int minLife, int maxLife, Random random) {
            Vector3f direction = FxCone.sample(
                    new Vector3f((float) axis.field_1352, (float) axis.field_1351, (float) axis.field_1350),
                    halfAngle, random);
            double speed = minSpeed + random.nextDouble() * (maxSpeed - minSpeed);
            position[count] = at;
            previous[count] = at;
            velocity[count] = new class_243(
                    direction.x * speed, direction.y * speed, direction.z * speed);
            // Life is picked from minLife to maxLife inclusive. For sparks that is 4 to 7 ticks.
            lives[count] = minLife + random.nextInt(maxLife - minLife + 1);
            // `longest` decides when the whole shape ends.
            longest = Math.max(longest, lives[count]);
            count++;
        }

        @Override
        public boolean done(FxLife life) {
            // The shape lives until its longest-lived particle expires. Shorter ones are skipped
            // in draw.
            return life.age() >= longest;
        }

        @Override
        public void tick(FxWorld world, FxLife life, float density) {
            for (int i = 0; i < count; i++) {
                // The previous position must be saved before moving, because draw interpolates
                // between the two.
                previous[i] = position[i];
                position[i] = position[i].method_1019(velocity[i]);
                // Drag is applied before gravity. For example, a vertical speed of 0.6 becomes
                // 0.6*0.88-0.04 = 0.488 after one tick.
                velocity[i] = velocity[i].method_1021(DRAG).method_1023(0.0, GRAVITY, 0.0);
            }
        }

        @Override
        public void draw(FxPainter painter, @Nullable class_638 world, FxLife life, float tickDelta) {
            for (int i = 0; i < count; i++) {
                // Each particle has its own life fraction, and particles past 1 are not drawn.
                float t = (life.age() + tickDelta) / lives[i];
                if (t >= 1.0F) {
                    continue;
                }
                class_243 head = previous[i].method_35590(position[i], tickDelta);
                // The tail trails the head by 1.2 ticks' worth of current velocity.
                class_243 tail = head.method_1020(velocity[i].method_1021(STREAK_TICKS));
                // The color reaches the full cool tone at about t=0.71.
                int color = ColorLift.mix(SPARK_HOT, SPARK_COOL, Math.min(1.0F, t * 1.4F));
                // Alpha stays full until t=0.6, then falls linearly to 0 at t=1.
                float alpha = t < 0.6F ? 1.0F : 1.0F - (t - 0.6F) / 0.4F;
                // The width thins from 0.03 to 0.015 over the particle's life.
                painter.beam(tail, head, SPARK_WIDTH * (1.0F - 0.5F * t), color, alpha);
            }
        }
    }
}
