package com.midadex.clean_combos.combat;

/**
 * A moveset's timing family.
 *
 * @param firstWindupShare  share of the first slot's cycle spent winding up
 * @param secondWindupShare share of the second slot's cycle spent winding up
 * @param beat              how far the combo rhythm lengthens the first cycle and shortens the
 *                          second
 * @param minCycleTicks     the shortest a cycle may get, in ticks
 */
public record MovesetTiming(
		float firstWindupShare,
		float secondWindupShare,
		float beat,
		float minCycleTicks
) {

}
