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

/**
 * Purely client-side presentation toggles - these never sync from a server.
 * Loaded from its own file. See {@link CleanCombosConfig} for gameplay tuning.
 */
public final class CleanCombosClientConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String FILE_NAME = "clean_combos-client.json";

	/** Render the attack animation onto your own first-person arms. Off by default. */
	public boolean firstPersonArms = false;

	/** Whether idle stances are shown. */
	public boolean idleStances = true;

	/** Impact spark density: 0 = off, 1 = default, above 1 scales every burst count. */
	public float hitSparks = 1.0f;

	/**
	 * Defaults are served until load() runs.
	 */
	private static CleanCombosClientConfig instance = new CleanCombosClientConfig();

	/** Loads or creates the client config file and caches it. */
	public static void load() {
		Path path = Platform.getConfigFolder().resolve(FILE_NAME);
		CleanCombosClientConfig loaded = new CleanCombosClientConfig();
		if (Files.exists(path)) {
			try (Reader reader = Files.newBufferedReader(path)) {
				CleanCombosClientConfig parsed = GSON.fromJson(reader, CleanCombosClientConfig.class);
				// Gson returns null for an empty file, which keeps the defaults.
				if (parsed != null) loaded = parsed;
			} catch (IOException | JsonParseException | NumberFormatException e) {
				CleanCombos.LOGGER.error("Could not read {}, using defaults: {}", path, e.toString());
			}
		}
		try {
			Files.createDirectories(path.getParent());
			try (Writer writer = Files.newBufferedWriter(path)) {
				GSON.toJson(loaded, writer);
			}
		} catch (IOException e) {
			CleanCombos.LOGGER.error("Could not write {}: {}", path, e.toString());
		}
		// Loaded values take effect even if writing the file failed.
		instance = loaded;
	}

	public static CleanCombosClientConfig get() {
		return instance;
	}
}
