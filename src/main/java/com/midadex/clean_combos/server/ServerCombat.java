/*
 * Runs the server side of each swing. onAttackStart checks a client's request against server
 * state, stores one AttackSession per player UUID and records combo timing. tick advances each
 * session and calls strike on the tick the session reports. strike filters targets through the API
 * events, then applies damage, sound and hitstop. Start and strike both broadcast to nearby
 * players.
 */
package com.midadex.clean_combos.server;

import com.midadex.clean_combos.api.AttackInfo;
import com.midadex.clean_combos.api.CleanCombosApi;
import com.midadex.clean_combos.api.StrikeInfo;
import com.midadex.clean_combos.api.StrikeModifier;
import com.midadex.clean_combos.combat.AttackSession;
import com.midadex.clean_combos.combat.CombatSounds;
import com.midadex.clean_combos.combat.ComboSlot;
import com.midadex.clean_combos.combat.ComboTracker;
import com.midadex.clean_combos.combat.HandStats;
import com.midadex.clean_combos.combat.Hitstop;
import com.midadex.clean_combos.combat.PlannedSwing;
import com.midadex.clean_combos.combat.Strike;
import com.midadex.clean_combos.combat.StrikeResolver;
import com.midadex.clean_combos.combat.SwingGeometry;
import com.midadex.clean_combos.combat.SwingHand;
import com.midadex.clean_combos.combat.SwingPlanner;
import com.midadex.clean_combos.combat.SwingTracker;
import com.midadex.clean_combos.combat.WeaponProfile;
import com.midadex.clean_combos.config.CleanCombosConfig;
import com.midadex.clean_combos.network.AttackStartC2S;
import com.midadex.clean_combos.network.AttackStartS2C;
import com.midadex.clean_combos.network.HitstopS2C;
import com.midadex.clean_combos.targeting.TargetRules;

import dev.architectury.networking.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3532;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side swing executor. It re-plans every attack from the server's own
 * held item, resolves the strike when the session reports it, and applies
 * damage. Nearby players are told to show the swing via broadcast.
 */
public final class ServerCombat {

    /** Client may name a target up to this far beyond its own authored range. */
    private static final double START_RANGE_SLACK = 1.25;
    /** Tick slack when checking whether a second combo slot may chain. */
    private static final int CHAIN_TOLERANCE_TICKS = 6;
    /** Allowed deviation of the requested snap distance from the measured one. */
    private static final float SNAP_TOLERANCE = 1.0f;
    /** Tick slack when deciding whether a running swing can be cancelled. */
    private static final int CANCEL_TOLERANCE_TICKS = 3;

    /**
     * The range is squared in broadcast to match method_5858, so 64 becomes 4096.
     */
    private static final double BROADCAST_RANGE = 64.0;
    /** Degrees the requested look may differ from the player's rotation. */
    private static final float LOOK_TOLERANCE = 30.0f;

    /**
     * Holds one session per player; a new start overwrites a cancellable one, and tick removes
     * finished ones.
     */
    private static final Map<UUID, AttackSession> SESSIONS = new HashMap<>();
    /**
     * Trackers are kept between swings so chain timing survives; only forget and clear remove
     * entries.
     */
    private static final Map<UUID, ComboTracker> COMBOS = new HashMap<>();

    private ServerCombat() {
    }

    /**
     * Begin a swing on behalf of {@code player}, validating the client's request
     * against the server's own state.
     */
    public static void onAttackStart(class_3222 player, AttackStartC2S request) {
        if (!player.method_5805() || player.method_7325()) {
            return;
        }

        AttackSession current = SESSIONS.get(player.method_5667());
        // A swing that can't be cancelled within 3 ticks rejects the request; one that can is
        // replaced further down.
        if (current != null && !current.canBeCancelled(CANCEL_TOLERANCE_TICKS)) {
            return;
        }

        long now = player.method_37908().method_8510();
        ComboTracker combo = COMBOS.computeIfAbsent(player.method_5667(), id -> new ComboTracker());
        // Airborne swings always use FIRST; a requested SECOND becomes FIRST unless the tracker
        // allows a chain at now, within 6 ticks.
        ComboSlot slot = request.airborne()
                ? ComboSlot.FIRST
                : request.slot() == ComboSlot.SECOND && !combo.canChain(now, CHAIN_TOLERANCE_TICKS)
                        ? ComboSlot.FIRST : request.slot();

        WeaponProfile profile = SwingPlanner.profileFor(player, slot,
                request.sprinting() && !request.airborne());
        // A null profile ends the request with no session stored.
        if (profile == null) {
            return;
        }

        class_1309 target = null;
        float startYaw = request.facingYaw();
        float startPitch = class_3532.method_15363(request.facingPitch(), -SwingTracker.MAX_PITCH, SwingTracker.MAX_PITCH);
        float snapDistance = 0f;
        if (request.targetId() >= 0) {
            class_1297 entity = player.method_37908().method_8469(request.targetId());
            // Snapping needs a positive requested distance and, if lungeRequiresSprint is set, a
            // sprinting request.
            boolean snapping = request.snapDistance() > 0f
                    && (!CleanCombosConfig.get().lungeRequiresSprint || request.sprinting());
            // The entity is kept only if it is living, strikeable, in sight and within reach plus
            // 1.25 (range 3 allows 4.25; snapping uses acquireRange). Otherwise the swing goes
            // ahead untargeted, on the client's facing.
            if (entity instanceof class_1309 living
                    && TargetRules.isStrikeable(player, living)
                    && TargetRules.reachDistance(player, living) <= START_RANGE_SLACK
                            + (snapping ? profile.acquireRange() : profile.range())
                    && TargetRules.hasLineOfSight(player, living)) {
                target = living;
                startYaw = TargetRules.yawToward(player, living);
                startPitch = TargetRules.pitchToward(player, living);
                if (snapping) {
                    // The requested snap stays within 1.0 of the measured one: measured 2.5 allows
                    // 1.5 to 3.5, and measured 0.4 allows 0 to 1.4.
                    float measured = SwingGeometry.snapDistance(TargetRules.reachDistance(player, living),
                            profile.range());
                    snapDistance = class_3532.method_15363(request.snapDistance(),
                            Math.max(0f, measured - SNAP_TOLERANCE), measured + SNAP_TOLERANCE);
                }
            }
        }

        PlannedSwing swing = SwingPlanner.plan(player, slot, snapDistance, request.airborne(),
                request.sprinting());
        // A null plan or a false start event ends the request here, before SESSIONS changes, so
        // any running session continues.
        if (swing == null || !CleanCombosApi.fireAttackStart(AttackInfo.of(player, swing))) {
            return;
        }

        // Each look angle is kept only if it is within 30 degrees of the server's rotation;
        // otherwise the server's own value is used. Only the yaw difference goes through
        // method_15393.
        float lookYaw = Math.abs(class_3532.method_15393(request.lookYaw() - player.method_36454()))
                <= LOOK_TOLERANCE ? request.lookYaw() : player.method_36454();
        float lookPitch = Math.abs(request.lookPitch() - player.method_36455())
                <= LOOK_TOLERANCE ? request.lookPitch() : player.method_36455();
        SESSIONS.put(player.method_5667(), new AttackSession(swing, target, startYaw, startPitch,
                lookYaw, lookPitch));

        if (!request.airborne()) {
            // Only grounded swings feed the chain. The value passed is now plus windup plus total
            // recovery: for example, now 100 with 5 windup and 12 recovery ticks gives 117.
            combo.onSwingStarted(slot,
                    now + swing.effectiveWindupTicks() + swing.effectiveRecoveryTotalTicks(),
                    swing.profile().chainGraceTicks());
        }

        // A target id of -1 tells observers there is no target.
        broadcast(player, new AttackStartS2C(player.method_5628(), target != null ? target.method_5628() : -1,
                slot, swing.snapDistance(), startYaw, startPitch,
                request.airborne(), request.sprinting(),
                swing.effectiveWindupTicks(), swing.effectiveRecoveryLockTicks(),
                swing.effectiveRecoveryTotalTicks()));
    }

    public static void tick(MinecraftServer server) {
        // The iterator lets entries be removed mid-loop without a ConcurrentModificationException.
        Iterator<Map.Entry<UUID, AttackSession>> it = SESSIONS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, AttackSession> entry = it.next();
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            if (player == null || !player.method_5805() || player.method_31481()) {
                it.remove();
                continue;
            }

            AttackSession session = entry.getValue();
            // isFinished is checked after strike, so a session that strikes on its last tick still
            // strikes before removal.
            if (session.tick(player)) {
                strike(player, session);
            }
            if (session.isFinished()) {
                it.remove();
            }
        }
    }

    private static void strike(class_3222 player, AttackSession session) {
        PlannedSwing swing = session.swing();
        SwingHand hand = swing.hand() == SwingHand.BOTH ? SwingHand.MAIN : swing.hand();
        // The held stack is compared with method_7984 against the planned weapon; on a mismatch no
        // event fires, not even a miss.
        if (!class_1799.method_7984(HandStats.stackFor(player, hand), swing.weapon())) {
            // Weapon swapped mid-swing: the swing whiffs.
            return;
        }

        AttackInfo attack = AttackInfo.of(player, swing);
        // Computed once and shared by every candidate.
        boolean critical = HandStats.wouldCrit(player);

        List<Strike> strikes = new ArrayList<>();
        for (class_1309 candidate : StrikeResolver.resolve(player, session.target(), swing,
                session.facingYaw(), session.facingPitch())) {
            StrikeInfo info = new StrikeInfo(attack, candidate, critical);
            StrikeModifier modifier = CleanCombosApi.fireStrike(info);
            if (!modifier.isCancelled()) {
                strikes.add(new Strike(candidate, info, modifier.damageMultiplier()));
            }
        }

        // With no strikes left, only the miss event fires: there is no damage, sound, hitstop or
        // packet.
        if (strikes.isEmpty()) {
            CleanCombosApi.fireMiss(attack);
            return;
        }

        List<class_1309> targets = strikes.stream().map(Strike::target).toList();
        HandStats.attackWith(player, hand, session.facingYaw(), strikes,
                SwingPlanner.gripDamage(swing.grip()));

        class_3414 hit = CombatSounds.hitFor(swing);
        if (hit != null) {
            class_1309 first = targets.get(0);
            // The sound plays at the first target with pitch 0.9 plus 0.2 times a random value, so
            // a value of 0.5 gives 1.0.
            player.method_37908().method_43128(null, first.method_23317(), first.method_23323(0.5),
                    first.method_23321(), hit, player.method_5634(), 1.0f,
                    0.9f + player.method_59922().method_43057() * 0.2f);
        }

        int hitstop = Hitstop.ticksFor(swing);
        // The same tick count both pauses the session and is added to the chain timing.
        if (hitstop > 0) {
            session.applyHitstop(hitstop);
            // The chain cannot begin while the impact still holds the swing.
            ComboTracker combo = COMBOS.get(player.method_5667());
            if (combo != null) {
                combo.extendChain(hitstop);
            }
        }

        // Sent even when hitstop is 0, with the id of every struck target.
        broadcast(player, new HitstopS2C(player.method_5628(),
                hitstop, targets.stream().mapToInt(class_1297::method_5628).toArray()));
    }

    /**
     * Sends to each player in method_51469().method_18456() except the attacker, within the
     * squared range.
     */
    private static void broadcast(class_3222 attacker, class_8710 payload) {
        double range = BROADCAST_RANGE * BROADCAST_RANGE;
        for (class_3222 other : attacker.method_51469().method_18456()) {
            if (other != attacker && other.method_5858(attacker) <= range) {
                NetworkManager.sendToPlayer(other, payload);
            }
        }
    }

    /**
     * Null when the player has no running swing.
     */
    @Nullable
    public static AttackSession sessionFor(UUID player) {
        return SESSIONS.get(player);
    }

    /**
     * Null until the player's first attack start.
     */
    @Nullable
    public static ComboTracker comboFor(UUID player) {
        return COMBOS.get(player);
    }

    /**
     * Drops both the session and the combo state for one player.
     */
    public static void forget(UUID player) {
        SESSIONS.remove(player);
        COMBOS.remove(player);
    }

    public static void clear() {
        SESSIONS.clear();
        COMBOS.clear();
    }
}
