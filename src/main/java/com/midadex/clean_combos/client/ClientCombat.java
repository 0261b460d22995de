package com.midadex.clean_combos.client;

import com.midadex.clean_combos.api.AttackInfo;
import com.midadex.clean_combos.api.CleanCombosApi;
import com.midadex.clean_combos.client.approach.LungeController;
import com.midadex.clean_combos.client.fx.HitShake;
import com.midadex.clean_combos.client.fx.HitSparks;
import com.midadex.clean_combos.client.targeting.AcquisitionParams;
import com.midadex.clean_combos.client.targeting.TargetAcquirer;
import com.midadex.clean_combos.client.trail.TrailEffects;
import com.midadex.clean_combos.combat.AttackSession;
import com.midadex.clean_combos.combat.CombatSounds;
import com.midadex.clean_combos.combat.ComboSlot;
import com.midadex.clean_combos.combat.ComboTracker;
import com.midadex.clean_combos.combat.Hitstop;
import com.midadex.clean_combos.combat.PlannedSwing;
import com.midadex.clean_combos.combat.StrikeResolver;
import com.midadex.clean_combos.combat.SwingGeometry;
import com.midadex.clean_combos.combat.SwingPlanner;
import com.midadex.clean_combos.combat.WeaponProfile;
import com.midadex.clean_combos.config.CleanCombosConfig;
import com.midadex.clean_combos.network.AttackStartC2S;
import com.midadex.clean_combos.network.AttackStartS2C;
import com.midadex.clean_combos.network.HitstopS2C;
import com.midadex.clean_combos.targeting.SwingIntent;
import com.midadex.clean_combos.targeting.TargetRules;

import dev.architectury.networking.NetworkManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_638;
import net.minecraft.class_744;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;

/**
 * Drives swings for the local player and replays other players' swings from broadcast start
 * packets. Target acquisition uses a screen cone, so the player aims by looking at their foe.
 */
public final class ClientCombat {
    /** Screen-cone offset used by target acquisition. */
    private static final double MAX_SCREEN_OFFSET = 0.1;
    /** Cone stickiness for target acquisition, so a held target is not dropped too eagerly. */
    private static final float STICKINESS = 1.25f;
    /**
     * A click that lands while the current swing can't be cancelled is held ("buffered") and fires
     * once the swing becomes cancelable, as long as it is no older than this many ticks.
     */
    private static final int BUFFER_TICKS = 10;

    /**
     * Holds only the local player's chain; comboFor hands it out for the local player and returns
     * null for everyone else.
     */
    private static final ComboTracker COMBO = new ComboTracker();
    /**
     * Remote sessions keyed by entity id, one per attacker. A new start replaces the old one, and
     * an entry is dropped once its swing finishes or its entity is missing or dead.
     */
    private static final Map<Integer, AttackSession> REMOTE = new HashMap<>();
    @Nullable
    private static AttackSession own;
    /**
     * Tick of the latest held click, or -1 when nothing is held.
     */
    private static long bufferedClickTime = -1;
    /**
     * After a swing starts, sprinting stays off until the player is neither locked nor lunging and
     * either presses the sprint key afresh or lets go of the forward key.
     */
    private static boolean sprintHeldOff;
    /**
     * Sprint key state from the previous check, so only a press made after the swing started
     * counts as fresh.
     */
    private static boolean sprintKeyWasDown;

    private ClientCombat() {
    }

    // ---- Input ---------------------------------------------------------------------------------

    /**
     * Handles an attack click. Returns {@code true} if the click was consumed (swing started, or
     * buffered); {@code false} when vanilla should handle it normally (no usable weapon profile, or
     * a block is targeted with no enemy acquired).
     */
    public static boolean onAttackClick(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null || player.method_7325() || !player.method_5805()) {
            return false;
        }
        long now = player.method_37908().method_8510();
        // An airborne swing always takes the first slot (beginSwing), so it is gated by that slot's profile.
        ComboSlot slot = SwingPlanner.isAirborne(player) ? ComboSlot.FIRST : COMBO.nextSlot(now);
        WeaponProfile profile = SwingPlanner.profileFor(player, slot, wouldRunThrust(player));
        if (profile == null) {
            return false;
        }

        // Only the newest click time is kept. The click is still consumed so vanilla does not act
        // on it mid-swing.
        if (own != null && !own.canBeCancelled()) {
            bufferedClickTime = now;
            return true;
        }

        SwingIntent intent = TargetAcquirer.snapshotOnClick(player);
        // A block target defers to vanilla unless an enemy was acquired, so block breaking still works.
        if (intent.target() == null && client.field_1765 != null
                && client.field_1765.method_17783() == class_239.class_240.field_1332) {
            return false;
        }

        // An acquired enemy beyond the weapon's range is only kept when a lunge is allowed.
        class_1309 target = intent.target();
        // Dropping the target turns this into an aimed swing along the fallback facing.
        if (target != null) {
            if (TargetRules.reachDistance(player, target) > profile.range()
                    && !canLunge(player)) {
                target = null;
            }
        }
        if (target == null) {
            // Snap is 0 because an aimed swing has nothing to close in on.
            beginSwing(player, null, slot, 0f,
                    TargetRules.yawOf(intent.fallbackFacing().field_1352, intent.fallbackFacing().field_1350),
                    TargetRules.pitchOf(intent.fallbackFacing()));
            return true;
        }
        double reach = TargetRules.reachDistance(player, target);
        // Snap applies only beyond range. At reach 4.5 with range 3 it is snapDistance(4.5, 3); at
        // reach 2.8 it is 0.
        float snap = reach > profile.range()
                ? SwingGeometry.snapDistance(reach, profile.range()) : 0f;
        PlannedSwing swing = beginSwing(player, target, slot, snap,
                TargetRules.yawToward(player, target), TargetRules.pitchToward(player, target));
        // The click stays consumed even when planning failed or the hook canceled, so vanilla does
        // not also attack.
        if (swing != null && swing.approached()) {
            // Starts after beginSwing, which cancels any earlier lunge first, so this lunge is the
            // only one running.
            LungeController.begin(target, profile.range(), swing.lungeTicks());
        }
        return true;
    }

    /** Lunging toward a distant target requires sprinting forward unless the config allows otherwise. */
    private static boolean canLunge(class_746 player) {
        return !CleanCombosConfig.get().lungeRequiresSprint || isSprintingForward(player);
    }

    private static boolean isSprintingForward(class_746 player) {
        return player.method_5624() && player.field_3913.field_3905 > 0.0F;
    }

    /** The thrust profile applies only when sprinting forward while not airborne. */
    private static boolean wouldRunThrust(class_746 player) {
        return isSprintingForward(player) && !SwingPlanner.isAirborne(player);
    }

    /**
     * Plans a swing, fires {@code CleanCombosApi.fireAttackStart}, starts the local session and sends
     * it to the server; {@code null} if planning failed or the hook canceled it. An airborne swing
     * always uses the first combo slot and does not advance the grounded chain.
     *
     * @param target resolved combat target, or null for an aimed swing at the world
     */
    @Nullable
    private static PlannedSwing beginSwing(class_746 player, @Nullable class_1309 target,
                                           ComboSlot slot, float snapDistance, float yaw, float pitch) {
        boolean airborne = SwingPlanner.isAirborne(player);
        // The override happens before planning and sending, so the server receives the first slot
        // too.
        if (airborne) {
            slot = ComboSlot.FIRST;
        }
        boolean sprinting = isSprintingForward(player);
        PlannedSwing swing = SwingPlanner.plan(player, slot, snapDistance, airborne, sprinting);
        if (swing == null || !CleanCombosApi.fireAttackStart(AttackInfo.of(player, swing))) {
            return null;
        }
        LungeController.cancel();
        own = new AttackSession(swing, target, yaw, pitch, player.method_36454(), player.method_36455());
        TrailEffects.spawn(player, own);
        if (!airborne) {
            // Chain deadline is the current tick plus windup plus recovery. For example, tick 100
            // with windup 5 and recovery 8 gives 113, with the profile's grace ticks passed
            // alongside.
            COMBO.onSwingStarted(slot,
                    player.method_37908().method_8510() + swing.effectiveWindupTicks()
                            + swing.effectiveRecoveryTotalTicks(),
                    swing.profile().chainGraceTicks());
        }
        // Clearing here means a buffered click fires at most once, even though it re-enters
        // onAttackClick.
        bufferedClickTime = -1;
        sprintHeldOff = true;
        // Records the key as it is now, so a sprint key that is already held does not count as a
        // fresh press.
        sprintKeyWasDown = class_310.method_1551().field_1690.field_1867.method_1434();
        NetworkManager.sendToServer(new AttackStartC2S(
                target != null ? target.method_5628() : -1, yaw, pitch, player.method_36454(), player.method_36455(),
                slot, swing.snapDistance(), airborne, sprinting));
        return swing;
    }

    // ---- Per-tick ------------------------------------------------------------------------------

    public static void tick(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null) {
            // Leaving the world drops every session, buffer and effect, so nothing carries into
            // the next world.
            reset();
            return;
        }
        long now = player.method_37908().method_8510();

        // The acquire radius follows the next swing's weapon profile.
        WeaponProfile next = SwingPlanner.profileFor(player,
                SwingPlanner.isAirborne(player) ? ComboSlot.FIRST : COMBO.nextSlot(now), wouldRunThrust(player));
        if (next == null) {
            TargetAcquirer.clear();
        } else {
            TargetAcquirer.tick(player,
                    new AcquisitionParams(canLunge(player) ? next.acquireRange() : next.range(),
                            next.range(), MAX_SCREEN_OFFSET, STICKINESS));
        }
        LungeController.tick(player);

        if (own != null) {
            // A true result from tick triggers local hit prediction for this swing.
            if (own.tick(player)) {
                predictHitstop(player, own);
            }
            playWhoosh(player, own);
            if (own.isFinished()) {
                own = null;
            }
        }
        if (bufferedClickTime >= 0) {
            // A click stays live for BUFFER_TICKS ticks after it. A click at tick 100 can still
            // fire on tick 110 and is dropped on tick 111.
            if (now - bufferedClickTime > BUFFER_TICKS) {
                bufferedClickTime = -1;
            } else if (own == null || own.canBeCancelled()) {
                // Cleared before re-entering onAttackClick, which may buffer the click again if
                // the swing still can't be cancelled.
                bufferedClickTime = -1;
                onAttackClick(client);
            }
        }
        tickRemote(client.field_1687);
        TrailEffects.tick();
        HitShake.tick();
    }

    private static void tickRemote(class_638 world) {
        Iterator<Map.Entry<Integer, AttackSession>> it = REMOTE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, AttackSession> entry = it.next();
            class_1297 entity = world.method_8469(entry.getKey());
            if (entity instanceof class_1309 attacker && attacker.method_5805()) {
                entry.getValue().tick(attacker);
                playWhoosh(attacker, entry.getValue());
                if (entry.getValue().isFinished()) {
                    it.remove();
                }
            } else {
                // An attacker that is gone or dead loses its session at once rather than waiting
                // for the swing to finish.
                it.remove();
            }
        }
    }

    /** The whoosh plays once per swing, on the tick the strike's fast part starts. */
    private static void playWhoosh(class_1309 attacker, AttackSession session) {
        // No sound on the tick after a pause, so a swing frozen on the fast-part tick does not
        // replay it.
        if (session.wasPausedLastTick()) {
            return;
        }
        // Strike start is rounded up to a whole tick and never placed below tick 1. For example,
        // 2.3 gives 3 and 0.4 gives 1.
        int fastPartTick = Math.max(1, class_3532.method_15386(SwingGeometry.strikeStart(session.swing().effectiveWindupTicks())));
        if (session.elapsed() != fastPartTick) {
            return;
        }
        // Volume 0.8. Pitch is 0.9 plus up to 0.2 scaled by a random value, so repeated swings
        // don't sound identical.
        attacker.method_37908().method_8486(attacker.method_23317(), attacker.method_23323(0.6), attacker.method_23321(),
                CombatSounds.swingFor(session.swing()), attacker.method_5634(),
                0.8f, 0.9f + attacker.method_59922().method_43057() * 0.2f, false);
    }

    /**
     * Predicts impact locally: sparks at each victim, the combo clock extended by the hitstop, and a
     * freeze plus shake on the victims. Visual only; damage comes from the server.
     */
    private static void predictHitstop(class_746 player, AttackSession session) {
        List<class_1309> victims = StrikeResolver.resolve(
                player, session.target(), session.swing(), session.facingYaw(), session.facingPitch());
        // No victims means no sparks, no freeze and no change to the combo clock.
        if (victims.isEmpty()) {
            return;
        }
        for (class_1309 victim : victims) {
            HitSparks.play(player, session, victim);
        }
        int ticks = Hitstop.ticksFor(session.swing());
        // Sparks still play when the hitstop is zero; only the freeze and shake are skipped.
        if (ticks <= 0) {
            return;
        }
        session.applyHitstop(ticks);
        // The chain window moves by the freeze length, so time spent frozen does not eat into the
        // next tap.
        COMBO.extendChain(ticks);
        for (class_1309 victim : victims) {
            HitShake.start(victim.method_5628(), ticks);
        }
    }

    /** Receives the server's hitstop broadcast for another attacker's swing. */
    public static void onRemoteHitstop(HitstopS2C payload) {
        AttackSession session = REMOTE.get(payload.attackerId());
        class_638 world = class_310.method_1551().field_1687;
        // Sparks need both the session and a living attacker entity. The freeze and shake below
        // still apply without them.
        if (session != null && world != null
                && world.method_8469(payload.attackerId()) instanceof class_1309 attacker) {
            for (int id : payload.victimIds()) {
                if (world.method_8469(id) instanceof class_1309 victim) {
                    HitSparks.play(attacker, session, victim);
                }
            }
        }
        if (payload.ticks() <= 0) {
            return;
        }
        if (session != null) {
            // Missing sessions are skipped, but victims still shake.
            session.applyHitstop(payload.ticks());
        }
        for (int victim : payload.victimIds()) {
            HitShake.start(victim, payload.ticks());
        }
    }

    // ---- Remote sessions -----------------------------------------------------------------------

    public static void onRemoteStart(AttackStartS2C payload) {
        class_638 world = class_310.method_1551().field_1687;
        if (world == null || !(world.method_8469(payload.attackerId()) instanceof class_1309 attacker)) {
            return;
        }
        // A negative id or a missing entity replays the swing with no target.
        class_1309 target = payload.targetId() >= 0
                && world.method_8469(payload.targetId()) instanceof class_1309 t ? t : null;
        // Uses the server's tick counts instead of planning locally, so the replay's timing
        // matches the broadcast.
        PlannedSwing swing = SwingPlanner.planWithTicks(attacker, payload.slot(), payload.snapDistance(),
                payload.airborne(), payload.sprinting(),
                payload.windupTicks(), payload.lockTicks(), payload.recoveryTicks());
        if (swing != null) {
            AttackSession session = new AttackSession(swing, target, payload.startYaw(), payload.startPitch(),
                    attacker.method_36454(), attacker.method_36455());
            REMOTE.put(attacker.method_5628(), session);
            TrailEffects.spawn(attacker, session);
        }
    }

    // ---- Queries -------------------------------------------------------------------------------

    @Nullable
    public static AttackSession sessionFor(class_1297 entity) {
        class_310 client = class_310.method_1551();
        // The local player's session comes only from own and never from REMOTE.
        if (entity == client.field_1724) {
            return own;
        }
        return REMOTE.get(entity.method_5628());
    }

    @Nullable
    public static ComboTracker comboFor(class_1297 entity) {
        return entity == class_310.method_1551().field_1724 ? COMBO : null;
    }

    public static void forEachSession(BiConsumer<class_1309, AttackSession> action) {
        class_310 client = class_310.method_1551();
        // Both checks are needed: own can outlive the player reference between ticks.
        if (own != null && client.field_1724 != null) {
            action.accept(client.field_1724, own);
        }
        if (client.field_1687 != null) {
            REMOTE.forEach((id, session) -> {
                class_1297 entity = client.field_1687.method_8469(id);
                // Entries whose entity is not currently loaded are skipped but not removed;
                // tickRemote handles removal.
                if (entity instanceof class_1309 attacker) {
                    action.accept(attacker, session);
                }
            });
        }
    }

    /** The yaw a mid-swing entity faces, or null to leave it alone. */
    @Nullable
    public static Float bodyFacing(class_1309 entity) {
        AttackSession session = sessionFor(entity);
        return session != null ? session.facingYaw() : null;
    }

    /** True while the combo window is open for the chain's second tap. */
    public static boolean isChainOpen() {
        class_746 player = class_310.method_1551().field_1724;
        return player != null && COMBO.nextSlot(player.method_37908().method_8510()) == ComboSlot.SECOND;
    }

    public static boolean isLocked() {
        // Locked from the swing's start until it has struck; recovery is not locked.
        return own != null && !own.hasStruck();
    }

    /** Block breaking is suppressed while the local swing is locked. */
    public static boolean suppressesBlockBreaking() {
        return isLocked();
    }

    /**
     * Adjusts the movement input: a lunge zeroes all player input, a locked swing scales movement
     * by the configured attack move speed and drops jumping and sprinting.
     */
    public static void modifyInput(class_744 input) {
        if (LungeController.isActive()) {
            input.field_3905 = 0;
            input.field_3907 = 0;
            input.field_3910 = false;
            input.field_3909 = false;
            input.field_3908 = false;
            input.field_3906 = false;
            input.field_3904 = false;
        } else if (isLocked()) {
            float speed = CleanCombosConfig.get().attackMoveSpeed;
            // Scales the movement axes. For example, a speed of 0.5 turns full forward input 1.0
            // into 0.5.
            input.field_3905 *= speed;
            input.field_3907 *= speed;
            input.field_3904 = false;
            // A committed swing shouldn't accelerate the runner back into a sprint.
            class_746 player = class_310.method_1551().field_1724;
            if (player != null && player.method_5624()) {
                player.method_5728(false);
            }
        }
        // Keep sprint off until the lock and lunge are over and the player either presses the
        // sprint key again or stops pressing forward.
        if (sprintHeldOff) {
            class_310 client = class_310.method_1551();
            boolean sprintDown = client.field_1690.field_1867.method_1434();
            // Fresh only on the transition from up to down, not while the key stays held.
            boolean freshPress = sprintDown && !sprintKeyWasDown;
            sprintKeyWasDown = sprintDown;
            if (isLocked() || LungeController.isActive()
                    || (!freshPress && input.field_3910)) {
                if (client.field_1724 != null && client.field_1724.method_5624()) {
                    client.field_1724.method_5728(false);
                }
            } else {
                // Once released, sprinting is free again until the next swing sets the hold.
                sprintHeldOff = false;
            }
        }
    }

    /** True while sprinting is being held off after a swing. */
    public static boolean blocksSprint() {
        return sprintHeldOff;
    }

    public static void reset() {
        own = null;
        REMOTE.clear();
        COMBO.reset();
        bufferedClickTime = -1;
        sprintHeldOff = false;
        LungeController.cancel();
        TargetAcquirer.clear();
        TrailEffects.clear();
        HitShake.clear();
    }
}
