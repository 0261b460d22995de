package com.midadex.clean_combos.combat;

/**
 * A swing's sweep, in degrees: from {@code startDeg} through straight ahead to {@code endDeg},
 * in a plane tilted by {@code planeTiltDeg}.
 */
public record SwingArc(float startDeg, float endDeg, float planeTiltDeg) {

}
