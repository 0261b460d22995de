package com.midadex.clean_combos.combat;

/** One combo slot's swing: the side it sweeps from and its arc. */
public record SwingStep(SwingSide side, SwingArc arc) {

}
