/*
 * Registers eight sound events under the clean_combos namespace and picks a swing or hit sound for
 * each planned swing by the weight its moveset and grip imply. The constants queue their entries
 * as the class loads, register() hands the queue to the registry, and swingFor and hitFor read the
 * suppliers through get().
 */
package com.midadex.clean_combos.combat;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * The per-move sound set, one pair of [ swing, hit ] sounds per general
 * weapon weight, registered under {@code clean_combos}.
 */
public final class CombatSounds {

	/** The general weapon weight that picks the sound pair. */
	private enum Weight { LIGHT, HEAVY, QUICK, BLUNT }
	/**
	 * Must stay declared above the sound constants: static fields initialise top to bottom, so
	 * each register(name) call needs this deferred register to exist already.
	 */
	private static final DeferredRegister<class_3414> SOUNDS = DeferredRegister.create("clean_combos", class_7924.field_41225);

	public static final RegistrySupplier<class_3414> SWING_LIGHT = register("swing.light");
	public static final RegistrySupplier<class_3414> SWING_HEAVY = register("swing.heavy");
	public static final RegistrySupplier<class_3414> SWING_QUICK = register("swing.quick");
	public static final RegistrySupplier<class_3414> SWING_BLUNT = register("swing.blunt");
	public static final RegistrySupplier<class_3414> HIT_LIGHT = register("hit.light");
	public static final RegistrySupplier<class_3414> HIT_HEAVY = register("hit.heavy");
	public static final RegistrySupplier<class_3414> HIT_QUICK = register("hit.quick");
	public static final RegistrySupplier<class_3414> HIT_BLUNT = register("hit.blunt");

	private CombatSounds() {
	}

	/**
	 * Submits every entry the constants queued during class initialisation.
	 */
	public static void register() {
		SOUNDS.register();
	}

	/** The whoosh for a swing with this plan. */
	public static class_3414 swingFor(PlannedSwing swing) {
		return switch (weightOf(swing)) {
			case LIGHT -> SWING_LIGHT.get();
			case HEAVY -> SWING_HEAVY.get();
			case QUICK -> SWING_QUICK.get();
			case BLUNT -> SWING_BLUNT.get();
		};
	}

	/** The impact for a swing's hits. */
	@Nullable
	public static class_3414 hitFor(PlannedSwing swing) {
		return switch (weightOf(swing)) {
			case LIGHT -> HIT_LIGHT.get();
			case HEAVY -> HIT_HEAVY.get();
			case QUICK -> HIT_QUICK.get();
			case BLUNT -> HIT_BLUNT.get();
		};
	}

	/**
	 * CHOP and AERIAL map to the heavy pair, FIST to blunt and THRUST to quick; a SWING held
	 * two-handed uses the heavy pair, otherwise the light one.
	 */
	private static Weight weightOf(PlannedSwing swing) {
		return switch (swing.profile().moveset()) {
			case CHOP, AERIAL -> Weight.HEAVY;
			case FIST -> Weight.BLUNT;
			case THRUST -> Weight.QUICK;
			case SWING -> swing.grip() == Grip.TWO_HANDED ? Weight.HEAVY : Weight.LIGHT;
		};
	}

	/**
	 * The same id names both the registry entry and the sound event, whose creation is deferred to
	 * the supplier.
	 */
	private static RegistrySupplier<class_3414> register(String name) {
		class_2960 id = class_2960.method_60655("clean_combos", name);
		return SOUNDS.register(id, () -> class_3414.method_47908(id));
	}
}
