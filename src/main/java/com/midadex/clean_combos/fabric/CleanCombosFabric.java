package com.midadex.clean_combos.fabric;

import com.midadex.clean_combos.CleanCombos;

import net.fabricmc.api.ModInitializer;

/**
 * Main entrypoint for Fabric: initializes the common code.
 */
public class CleanCombosFabric implements ModInitializer {
	@Override
	public void onInitialize() {
		CleanCombos.init();
	}
}
