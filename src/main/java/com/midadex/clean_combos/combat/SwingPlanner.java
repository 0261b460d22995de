package com.midadex.clean_combos.combat;

import com.midadex.clean_combos.config.CleanCombosConfig;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;

/**
 * Plans swings: picks the moveset and step for a combo slot and derives the
 * tick timings from attack speed, grip, moveset timing and the config.
 */
public final class SwingPlanner {
    /** Ticks per attack at an attack speed of 1. */
    private static final float TICKS_PER_ATTACK_AT_SPEED_ONE = 20.0f;

    private SwingPlanner() {
    }

    /**
     * How the wielder holds their items: the grip, the main-hand moveset, and
     * the off-hand moveset when one applies.
     */
    public record Hands(Grip grip, Moveset main, @Nullable Moveset off) {
        @Nullable
        public Moveset off() {
            return off;
        }
    }

    /** Null when the main hand isn't holding a recognized moveset item. */
    @Nullable
    public static Hands hands(class_1309 wielder) {
        Moveset main = Movesets.detect(wielder.method_6047());
        if (main == null) {
            return null;
        }
        // An occupied off-hand dual-wields only when both hands are armed;
        // otherwise the grip is one-handed.
        class_1799 offStack = wielder.method_6079();
        if (!offStack.method_7960()) {
            if (Movesets.isArmed(wielder.method_6047())
                    && Movesets.isArmed(offStack)) {
                // detect() on the off-hand may give null. Callers then fall back to the main-hand
                // moveset.
                return new Hands(Grip.DUAL_WIELD, main, Movesets.detect(offStack));
            }
            return new Hands(Grip.ONE_HANDED, main, null);
        }
        // Fists count as dual-wielded only with an empty off-hand; an occupied off-hand is handled
        // above.
        if (main.isFist()) {
            // Fists with an empty off-hand: the off-hand mirrors it.
            return new Hands(Grip.DUAL_WIELD, main, Moveset.FIST);
        }
        return new Hands(main.twoHandsWhenFree() ? Grip.TWO_HANDED : Grip.ONE_HANDED, main, null);
    }

    /** Which hand strikes for a combo slot, given how you're holding it. */
    public static SwingHand handFor(ComboSlot slot, Grip grip) {
        return switch (grip) {
            case TWO_HANDED -> SwingHand.BOTH;
            case DUAL_WIELD -> slot == ComboSlot.FIRST ? SwingHand.MAIN : SwingHand.OFF;
            case ONE_HANDED -> SwingHand.MAIN;
        };
    }

    /** The weapon profile for a combo slot, from the moveset of the hand that
     *  strikes it. */
    @Nullable
    public static WeaponProfile profileFor(class_1309 wielder, ComboSlot slot) {
        return profileFor(wielder, slot, false);
    }

    /** As above; while sprinting a swing moveset becomes a thrust. */
    @Nullable
    public static WeaponProfile profileFor(class_1309 wielder, ComboSlot slot, boolean sprinting) {
        Hands hands = hands(wielder);
        if (hands == null) {
            return null;
        }
        // An off-hand slot with no off-hand moveset strikes with the main moveset.
        boolean off = handFor(slot, hands.grip()) == SwingHand.OFF && hands.off() != null;
        Moveset held = off ? hands.off() : hands.main();
        // Only SWING movesets turn into a sprint thrust; every other moveset is kept while
        // sprinting.
        Moveset base = sprinting && held == Moveset.SWING ? Moveset.THRUST : held;
        // The held item's moveset is passed alongside the motion moveset.
        return Movesets.profile(base, wielder, held);
    }

    /** Airborne means not on the ground, not riding, climbing, in water or
     *  elytra-flying, and not flying as a player. */
    public static boolean isAirborne(class_1309 wielder) {
        if (wielder.method_24828() || wielder.method_5765() || wielder.method_6101()
                || wielder.method_5799() || wielder.method_6128()) {
            return false;
        }
        // A flying player (flag from the abilities object) is not airborne.
        return !(wielder instanceof class_1657 player && player.method_31549().field_7479);
    }

    // ----- attack speed (vanilla-weighted, with a soft bend) ---------------

    /** Attack-speed multiplier from the configured bonus percent. */
    public static float speedBonus() {
        return 1.0f + CleanCombosConfig.get().attackSpeedBonusPercent / 100.0f;
    }

    /** A soft cap instead of a clamp: speed above {@code attackSpeedSoftCap}
     *  is scaled by {@code attackSpeedOverCap}. A non-positive cap disables
     *  it. */
    public static double softCapped(double attackSpeed) {
        CleanCombosConfig config = CleanCombosConfig.get();
        double cap = config.attackSpeedSoftCap;
        if (cap <= 0.0D || attackSpeed <= cap) {
            return attackSpeed;
        }
        // Example: cap 2.0, over-cap factor 0.5 and speed 3.0 give 2.5.
        return cap + (attackSpeed - cap) * config.attackSpeedOverCap;
    }

    /** Attack-speed multiplier for the grip, from the config; 1 for
     *  one-handed. */
    public static float gripSpeed(Grip grip) {
        CleanCombosConfig config = CleanCombosConfig.get();
        return switch (grip) {
            case TWO_HANDED -> config.twoHandedSpeed;
            case DUAL_WIELD -> config.dualWieldSpeed;
            case ONE_HANDED -> 1.0f;
        };
    }

    /** Per-hit damage multiplier for the grip, from the config; 1 for
     *  one-handed. */
    public static float gripDamage(Grip grip) {
        CleanCombosConfig config = CleanCombosConfig.get();
        return switch (grip) {
            case TWO_HANDED -> config.twoHandedDamage;
            case DUAL_WIELD -> config.dualWieldDamage;
            case ONE_HANDED -> 1.0f;
        };
    }

    /**
     * Plans one swing for a combo slot: moveset, step and tick timings.
     * {@code sprinting} selects the sprint thrust. Null when the main hand
     * holds no recognized moveset item.
     */
    @Nullable
    public static PlannedSwing plan(class_1309 attacker, ComboSlot slot, float snapDistance,
                                    boolean airborne, boolean sprinting) {
        Hands hands = hands(attacker);
        if (hands == null) {
            return null;
        }
        SwingHand hand = handFor(slot, hands.grip());
        Moveset held = hand == SwingHand.OFF && hands.off() != null ? hands.off() : hands.main();
        // Moveset chain: aerial, then sprint thrust, then the held moveset.
        boolean running = false;
        Moveset effective = held;
        // Airborne wins over sprinting, so a sprint jump gives the aerial, not the sprint thrust.
        // A thrust stays a thrust in the air.
        if (airborne && held != Moveset.THRUST) {
            // Every airborne swing except a thrust becomes the aerial.
            effective = Moveset.AERIAL;
        } else if (sprinting && held == Moveset.SWING) {
            effective = Moveset.THRUST;
            running = true;
        }
        // The effective moveset sets the motion, and the held moveset is passed alongside.
        WeaponProfile profile = Movesets.profile(effective, attacker, held);
        SwingStep step = profile.step(slot);

        // Timing derives from the hand's attack speed, scaled by grip and bonus.
        double baseSpeed = HandStats.attackSpeed(attacker, hand)
                * gripSpeed(hands.grip());
        // The soft cap applies after grip and bonus, so it bends the final speed.
        double attackSpeed = softCapped(baseSpeed * speedBonus());
        // Airborne swings use the average cycle and ignore the per-slot rhythm.
        float cycle = airborne
                ? averageCycleTicks(profile.timing(), attackSpeed)
                : swingCycleTicks(profile.timing(), slot, attackSpeed);
        // Airborne swings use the shorter windup share for both combo slots;
        // grounded swings use the slot's own share.
        float windupShare = airborne
                ? Math.min(profile.timing().firstWindupShare(),
                        profile.timing().secondWindupShare())
                : (slot == ComboSlot.FIRST
                        ? profile.timing().firstWindupShare()
                        : profile.timing().secondWindupShare());
        // A lunge adds the moveset's approach penalty, scaled by the snap
        // distance.
        int lungeTicks = SwingGeometry.lungeTicks(snapDistance);
        float penalty = lungeTicks > 0
                ? profile.approachPenaltyTicks() * SwingGeometry.snapPenaltyShare(snapDistance)
                : 0.0F;
        // Example: cycle 20, share 0.4 and penalty 3 give 11 ticks. The floor of 2 keeps a raise
        // stage even at extreme speeds.
        int windupTicks = Math.max(2, Math.round(cycle * windupShare + penalty));
        // The windup outlasts the lunge by at least three ticks.
        if (lungeTicks > 0) {
            // Example: a 5-tick lunge forces at least 8 windup ticks, so the strike lands after
            // the body stops.
            windupTicks = Math.max(windupTicks, lungeTicks + 3);
        }
        // Lock before the NEXT swing may start.
        int recoveryLockTicks = Math.max(1, Math.round(cycle * (1 - windupShare)));
        // The recovery runs at least two ticks, and at least the lock, past
        // the lock.
        int recoveryTotalTicks = recoveryLockTicks + Math.max(2, recoveryLockTicks);

        int lockTicks = recoveryLockTicks;
        int totalTicks = recoveryTotalTicks;
        if (slot == ComboSlot.SECOND && !airborne) {
            // Grounded second swings add the combo pause to the lock.
            int pause = comboPauseTicks(profile.timing(), baseSpeed);
            lockTicks += pause;
            // The total may never end before the lock does.
            totalTicks = Math.max(totalTicks, lockTicks);
        }

        return new PlannedSwing(slot, hands.grip(), hand,
                HandStats.stackFor(attacker, hand).method_7972(), profile, step,
                lungeTicks > 0 ? snapDistance : 0.0F, lungeTicks,
                windupTicks, lockTicks, totalTicks, airborne, running);
    }

    /** The slot's cycle length: the average cycle, lengthened for the first
     *  slot and shortened for the second by the moveset's beat times the
     *  configured combo rhythm. */
    public static float swingCycleTicks(MovesetTiming timing, ComboSlot slot, double attackSpeed) {
        // Example: beat 0.2 with a rhythm of 0.5 gives 0.1. The first swing then takes 1.1× and
        // the second 0.9× the average, so the pair keeps the average pace.
        float rhythm = timing.beat() * class_3532.method_15363(CleanCombosConfig.get().comboRhythm, 0.0f, 1.0f);
        float total = averageCycleTicks(timing, attackSpeed);
        return slot == ComboSlot.FIRST ? total * (1.0f + rhythm) : total * (1.0f - rhythm);
    }

    /** Average cycle length in ticks: 20 ticks per attack at the given speed,
     *  scaled by the configured pace, never below the moveset's minimum
     *  cycle. */
    public static float averageCycleTicks(MovesetTiming timing, double attackSpeed) {
        // Speeds are floored at 0.05 to avoid dividing by zero. Example: speed 1.6 gives 12.5
        // ticks before the pace factor.
        double pace = TICKS_PER_ATTACK_AT_SPEED_ONE / Math.max(0.05D, attackSpeed);
        return Math.max(timing.minCycleTicks(), (float) pace * CleanCombosConfig.get().attackPace);
    }

    /** The combo pause in ticks: twice the cycle time the speed bonus saves.
     *  Zero when the pause is disabled or there is no bonus. */
    public static int comboPauseTicks(MovesetTiming timing, double baseSpeed) {
        CleanCombosConfig config = CleanCombosConfig.get();
        if (!config.comboPause || (speedBonus() <= 1.0F)) {
            return 0;
        }

        // Example: average cycles of 12.5 and 10 ticks give a 5-tick pause. The minimum cycle can
        // make both equal, giving 0.
        float pause = 2.0F * (averageCycleTicks(timing, softCapped(baseSpeed))
                - averageCycleTicks(timing, softCapped(baseSpeed * speedBonus())));
        return Math.max(0, Math.round(pause));
    }

    /** Plans a swing like {@link #plan}, but with explicit windup, lock and
     *  total ticks. */
    @Nullable
    public static PlannedSwing planWithTicks(class_1309 attacker, ComboSlot slot,
            float snapDistance, boolean airborne, boolean sprinting,
            int windupTicks, int recoveryLockTicks, int recoveryTotalTicks) {
        // Everything except the three tick counts comes from plan(), so lunge and moveset choice
        // stay identical.
        PlannedSwing planned = plan(attacker, slot, snapDistance, airborne, sprinting);
        if (planned == null) {
            return null;
        }
        return new PlannedSwing(slot, planned.grip(), planned.hand(), planned.weapon(),
                planned.profile(), planned.step(), planned.snapDistance(),
                planned.lungeTicks(), windupTicks, recoveryLockTicks,
                recoveryTotalTicks, planned.airborne(), planned.running());
    }
}
