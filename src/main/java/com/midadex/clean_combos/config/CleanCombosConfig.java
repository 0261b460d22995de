package com.midadex.clean_combos.config;

import com.midadex.clean_combos.CleanCombos;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import dev.architectury.platform.Platform;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_3532;

/**
 * The mod's gameplay configuration: one JSON file, written on first launch with
 * defaults; hand-edits are fine.
 *
 * <p>{@link #local} is always the saved file. A server's config can be installed
 * over it for the session ({@code applyServerJson}) and dropped again
 * ({@code clearServerValues}). {@link #get} returns the active instance - what
 * gameplay should read.
 */
public final class CleanCombosConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String FILE_NAME = "clean_combos.json";

	/** Movement speed while committed to a combo strike (0..1). */
	public float attackMoveSpeed = 0.4f;
	/** Combo rhythm factor (0..1). */
	public float comboRhythm = 1.0f;
	/** Master combo pace; higher swings the animation faster. */
	public float attackPace = 0.8f;
	/** Percent attack-speed bonus. */
	public float attackSpeedBonusPercent = 25.0f;
	/** Whether a combo pauses between chains; off = continuous rhythm. */
	public boolean comboPause = true;
	/** Attack-speed soft cap. */
	public float attackSpeedSoftCap = 2.0f;
	/** Multiplier for attack speed above the soft cap (0 = flat cap). */
	public float attackSpeedOverCap = 0.5f;
	/** Ticks of hitstop on a landed hit; 0 disables. */
	public int hitstopTicks = 3;
	/** Extra reach for spears (blocks). */
	public float spearReachBonus = 1.0f;
	/** Reach added to every weapon while attacking; 0 disables. */
	public float attackRangeBonus = 0.5f;
	/** Extra reach thrust attacks get on top of the universal bonus. */
	public float thrustRangeBonus = 1.0f;
	/** Fraction of the horizontal lunge carried when the animation ends (0.2..1). */
	public float lungeStopFraction = 0.6f;
	/** Requires sprinting to engage a thrust lunge. */
	public boolean lungeRequiresSprint = true;
	/** Damage multiplier for two-handed holds. */
	public float twoHandedDamage = 1.25f;
	/** Attack speed multiplier for two-handed holds. */
	public float twoHandedSpeed = 0.8f;
	/** Damage multiplier for dual-wielding main+offhand weapons. */
	public float dualWieldDamage = 0.8f;
	/** Attack speed multiplier for dual-wielding. */
	public float dualWieldSpeed = 1.25f;
	public boolean clipOnlyAnimation = true;
	/**
	 * Per-item moveset pins by item id: {@code "modid:item": "animation_key"}.
	 * See {@code Movesets}.
	 */
	public Map<String, String> movesetOverrides = new LinkedHashMap<>();

	/**
	 * local and active start as one object, so get() returns defaults before load().
	 */
	private static CleanCombosConfig local = new CleanCombosConfig();
	/** Config gameplay reads: the server's instance while one governs the session, else {@link #local}. */
	private static CleanCombosConfig active = local;

	/** Loads or creates the config file and caches it; safe to call again to reload. */
	public static void load() {
		Path path = Platform.getConfigFolder().resolve(FILE_NAME);
		CleanCombosConfig loaded = new CleanCombosConfig();
		if (Files.exists(path)) {
			try (Reader reader = Files.newBufferedReader(path)) {
				CleanCombosConfig parsed = GSON.fromJson(reader, CleanCombosConfig.class);
				if (parsed != null) loaded = parsed;
			} catch (IOException | JsonParseException | NumberFormatException e) {
				CleanCombos.LOGGER.error("Could not read {}, using defaults: {}", path, e.toString());
			}
		}
		// Clamping happens before the write, so the saved file holds the clamped values, e.g. an
		// attackPace of 5 is written back as 3.
		loaded.sanitise();
		try {
			Files.createDirectories(path.getParent());
			try (Writer writer = Files.newBufferedWriter(path)) {
				GSON.toJson(loaded, writer);
			}
		} catch (IOException e) {
			CleanCombos.LOGGER.error("Could not write {}: {}", path, e.toString());
		}
		local = loaded;
		// Reloading also drops any server config installed for the session.
		active = loaded;
	}

	/** Clamps values to sane ranges. */
	private void sanitise() {
		// Booleans are left as read; only numeric ranges and the overrides map are checked.
		attackMoveSpeed = class_3532.method_15363(attackMoveSpeed, 0f, 1f);
		comboRhythm = class_3532.method_15363(comboRhythm, 0f, 1f);
		attackPace = class_3532.method_15363(attackPace, 0.2f, 3f);
		attackSpeedBonusPercent = class_3532.method_15363(attackSpeedBonusPercent, -90f, 400f);
		attackSpeedSoftCap = class_3532.method_15363(attackSpeedSoftCap, 0f, 20f);
		attackSpeedOverCap = class_3532.method_15363(attackSpeedOverCap, 0f, 1f);
		// An int clamp, so hitstop stays between 0 and 10 ticks.
		hitstopTicks = class_3532.method_15340(hitstopTicks, 0, 10);
		spearReachBonus = class_3532.method_15363(spearReachBonus, 0f, 5f);
		attackRangeBonus = class_3532.method_15363(attackRangeBonus, 0f, 5f);
		thrustRangeBonus = class_3532.method_15363(thrustRangeBonus, 0f, 5f);
		// Never below 0.2, matching the documented 0.2..1 range.
		lungeStopFraction = class_3532.method_15363(lungeStopFraction, 0.2f, 1f);
		twoHandedDamage = class_3532.method_15363(twoHandedDamage, 0.1f, 10f);
		twoHandedSpeed = class_3532.method_15363(twoHandedSpeed, 0.1f, 10f);
		dualWieldDamage = class_3532.method_15363(dualWieldDamage, 0.1f, 10f);
		dualWieldSpeed = class_3532.method_15363(dualWieldSpeed, 0.1f, 10f);
		// An explicit null in the JSON replaces the field initializer, so it is restored here.
		if (movesetOverrides == null) movesetOverrides = new LinkedHashMap<>();
	}

	/** The config gameplay should read: a connected server's instance, else the local file. */
	public static CleanCombosConfig get() {
		return active;
	}

	/** The saved file values, regardless of any connected server. */
	public static CleanCombosConfig local() {
		return local;
	}

	/** The local config serialized as JSON. */
	public static String localAsJson() {
		// The local file values are sent, not the active instance, so a client never relays
		// another server's config.
		return GSON.toJson(local);
	}

	/** Installs a server's config for the session. */
	public static void applyServerJson(String json) {
		try {
			// Fields missing from the server JSON take class defaults, not local values, and are
			// clamped to the same ranges.
			CleanCombosConfig synced = GSON.fromJson(json, CleanCombosConfig.class);
			// An empty string parses to null and leaves the current active config in place.
			if (synced != null) {
				synced.sanitise();
				active = synced;
			}
		} catch (JsonParseException | NumberFormatException e) {
			// Malformed input keeps whichever config was already active.
			CleanCombos.LOGGER.error("Ignoring malformed server config: {}", e.toString());
		}
	}

	/** Drops any server-provided values, back to the local file. */
	public static void clearServerValues() {
		// This is the local instance itself, not a copy, so a later load() replaces it.
		active = local;
	}
}
