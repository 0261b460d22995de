package com.midadex.clean_combos.combat;

/**
 * A moveset's playable content: the two combo-slot steps, the timing family,
 * the strike limits, and the tracking budget.
 */
public record WeaponProfile(
        Moveset moveset,
        SwingStep first,
        SwingStep second,
        MovesetTiming timing,
        double range,
        double acquireRange,
        float coneHalfAngleDeg,
        int maxTargets,
        int approachPenaltyTicks,
        int chainGraceTicks,
        TrackingBudget tracking
) {
    /**
     * Any slot other than FIRST plays the second step.
     */
    public SwingStep step(ComboSlot slot) {
        return slot == ComboSlot.FIRST ? first : second;
    }
}
