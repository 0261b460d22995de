package com.midadex.clean_combos.combat;

import com.midadex.clean_combos.config.CleanCombosConfig;

/** The pause a landed hit holds its swing for. */
public final class Hitstop {
	private Hitstop() {
	}

	/** The hitstop in ticks for a swing that lands; 0 when disabled in the config. */
	public static int ticksFor(PlannedSwing swing) {
		return CleanCombosConfig.get().hitstopTicks;
	}
}
