/*
 * Serves other mods with queries and events. Definition queries look up an item stack's weapon
 * type, moveset and damage kind. Live queries find the entity's current session, from ServerCombat
 * on a server world or from the client functions set by installClient on a client world, and treat
 * a finished session as none. Three listener lists are filled through onAttackStart, onStrike and
 * onMiss, and the fire methods run them in registration order. setCurrentStrike holds the strike
 * being applied, so listeners can read it through currentStrike.
 */
package com.midadex.clean_combos.api;

import com.midadex.clean_combos.combat.AttackPhase;
import com.midadex.clean_combos.combat.AttackSession;
import com.midadex.clean_combos.combat.ComboSlot;
import com.midadex.clean_combos.combat.ComboTracker;
import com.midadex.clean_combos.combat.Moveset;
import com.midadex.clean_combos.combat.Movesets;
import com.midadex.clean_combos.combat.WeaponType;
import com.midadex.clean_combos.combat.WeaponTypes;
import com.midadex.clean_combos.server.ServerCombat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import net.minecraft.class_1309;
import net.minecraft.class_1799;

import org.jetbrains.annotations.Nullable;

/**
 * Public API for other mods: queries about weapons and live attacks, and events around attack start, strike and
 * miss.
 *
 * <p>Queries answer for the side they are asked on.
 */
public final class CleanCombosApi {
    /**
     * Copy-on-write lists let a listener be added while a fire method is iterating, without a
     * ConcurrentModificationException; the running loop keeps its snapshot.
     */
    private static final List<AttackStartListener> START_LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<StrikeListener> STRIKE_LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<MissListener> MISS_LISTENERS = new CopyOnWriteArrayList<>();

    /**
     * Stays null until installClient runs. Before then, client-side queries report no session and
     * no combo.
     */
    @Nullable
    private static Function<class_1309, @Nullable AttackSession> clientSessions;

    @Nullable
    private static Function<class_1309, @Nullable ComboTracker> clientCombos;

    /** The strike currently being applied, if any. */
    @Nullable
    private static StrikeInfo currentStrike;

    private CleanCombosApi() {
    }

    // -- Definitions -------------------------------------------------------------------------------------------------

    public static WeaponType weaponType(class_1799 stack) {
        return WeaponTypes.of(stack);
    }

    @Nullable
    public static Moveset moveset(class_1799 stack) {
        return Movesets.detect(stack);
    }

    @Nullable
    public static DamageKind damageKind(class_1799 stack) {
        Moveset moveset = Movesets.detect(stack);
        // Items with no detected moveset get no damage kind, even when they have a weapon type.
        return moveset != null ? DamageKind.of(WeaponTypes.of(stack), moveset) : null;
    }

    // -- Live attack state -------------------------------------------------------------------------------------------

    public static boolean isAttacking(class_1309 entity) {
        return sessionFor(entity) != null;
    }

    @Nullable
    public static AttackInfo activeAttack(class_1309 entity) {
        AttackSession session = sessionFor(entity);
        return session != null ? AttackInfo.of(entity, session.swing()) : null;
    }

    @Nullable
    public static WeaponType activeWeaponType(class_1309 entity) {
        AttackInfo attack = activeAttack(entity);
        return attack != null ? attack.weaponType() : null;
    }

    /** Null when no attack is active or the active attack has no moveset. */
    @Nullable
    public static Moveset activeMoveset(class_1309 entity) {
        AttackInfo attack = activeAttack(entity);
        return attack != null ? attack.moveset() : null;
    }

    @Nullable
    public static AttackPhase attackPhase(class_1309 entity) {
        AttackSession session = sessionFor(entity);
        return session != null ? session.phase() : null;
    }

    /** 0 through 1 across the whole swing, wind up and recovery included. */
    public static float attackProgress(class_1309 entity) {
        AttackSession session = sessionFor(entity);
        // Elapsed ticks over total ticks, capped at 1. For example, 6 of 10 gives 0.6 and 12 of 10
        // gives 1. The max with 1 keeps a zero total from dividing by zero.
        return session != null ? Math.min(1f, (float) session.elapsed() / Math.max(1, session.totalTicks())) : 0f;
    }

    /** The fraction of the whole attack at which the strike lands; 0 when not attacking. */
    public static float strikeProgress(class_1309 entity) {
        AttackSession session = sessionFor(entity);
        // Windup ticks over total ticks. For example, a windup of 4 in a 10-tick swing lands the
        // strike at 0.4.
        return session != null
                ? (float) session.swing().effectiveWindupTicks() / Math.max(1, session.totalTicks())
                : 0f;
    }

    public static ComboSlot nextComboSlot(class_1309 entity) {
        ComboTracker combo = comboFor(entity);
        // The tracker picks the slot from the time value that method_8510 returns for the entity's
        // world. With no tracker, the next attack is always FIRST.
        return combo != null ? combo.nextSlot(entity.method_37908().method_8510()) : ComboSlot.FIRST;
    }

    /** Whether the next attack would take the second combo slot. */
    public static boolean isChainOpen(class_1309 entity) {
        return nextComboSlot(entity) == ComboSlot.SECOND;
    }

    // -- Events ------------------------------------------------------------------------------------------------------

    /** Listeners may deny an attack by returning false. */
    public static void onAttackStart(AttackStartListener listener) {
        START_LISTENERS.add(listener);
    }

    /**
     * Listeners may change what a strike does through the given modifier; use
     * {@link CleanCombosApi#onAttackStart(AttackStartListener)} to deny an attack outright.
     */
    public static void onStrike(StrikeListener listener) {
        STRIKE_LISTENERS.add(listener);
    }

    public static void onMiss(MissListener listener) {
        MISS_LISTENERS.add(listener);
    }

    /** The strike currently being applied, or null. */
    @Nullable
    public static StrikeInfo currentStrike() {
        return currentStrike;
    }

    // -- Internal ----------------------------------------------------------------------------------------------------

    public static boolean fireAttackStart(AttackInfo attack) {
        // The first listener to return false stops the loop, so later listeners never see that
        // attack. With no listeners, the attack is allowed.
        for (AttackStartListener listener : START_LISTENERS) {
            if (!listener.allow(attack)) {
                return false;
            }
        }
        return true;
    }

    public static StrikeModifier fireStrike(StrikeInfo strike) {
        // One modifier is shared by every listener in order, so each listener sees the changes
        // made by those registered before it.
        StrikeModifier modifier = new StrikeModifier();
        for (StrikeListener listener : STRIKE_LISTENERS) {
            listener.onStrike(strike, modifier);
        }
        return modifier;
    }

    public static void fireMiss(AttackInfo attack) {
        for (MissListener listener : MISS_LISTENERS) {
            listener.onMiss(attack);
        }
    }

    /**
     * A null argument clears the current strike.
     */
    public static void setCurrentStrike(@Nullable StrikeInfo strike) {
        currentStrike = strike;
    }

    public static void installClient(
            Function<class_1309, @Nullable AttackSession> sessions,
            Function<class_1309, @Nullable ComboTracker> combos
    ) {
        clientSessions = sessions;
        clientCombos = combos;
    }

    @Nullable
    private static AttackSession sessionFor(class_1309 entity) {
        AttackSession session;
        // The world's method_8608 result picks the source. When it is false, the session is looked
        // up in ServerCombat by the entity's method_5667 value; otherwise the installed client
        // function is used.
        if (!entity.method_37908().method_8608()) {
            session = ServerCombat.sessionFor(entity.method_5667());
        } else {
            session = clientSessions != null ? clientSessions.apply(entity) : null;
        }
        // A finished session counts as none, so isAttacking returns false and the other live
        // queries return null or 0 once the swing ends.
        return session != null && !session.isFinished() ? session : null;
    }

    @Nullable
    private static ComboTracker comboFor(class_1309 entity) {
        // Same side split as sessionFor, but a combo tracker is returned whatever its state.
        if (!entity.method_37908().method_8608()) {
            return ServerCombat.comboFor(entity.method_5667());
        }
        return clientCombos != null ? clientCombos.apply(entity) : null;
    }

    @FunctionalInterface
    public interface AttackStartListener {
        boolean allow(AttackInfo attack);
    }

    @FunctionalInterface
    public interface StrikeListener {
        void onStrike(StrikeInfo strike, StrikeModifier modifier);
    }

    @FunctionalInterface
    public interface MissListener {
        void onMiss(AttackInfo attack);
    }
}
