/*
 * Checks CleanCombosConfig. Loading the local file clamps values and writes them back, and
 * malformed JSON or mistyped fields fall back. Server JSON governs get() until it is cleared or
 * the file is reloaded. The file is saved before each test, then restored or deleted and reloaded
 * afterwards, so the existing config survives.
 */
package com.midadex.clean_combos.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CleanCombosConfigTest {
    private static final Path FILE = Path.of(System.getProperty("standin.gameDir"), "config", "clean_combos.json");
    private byte[] saved;

    @BeforeEach
    void save() throws IOException {
        // saved stays null when no file existed, which makes restore delete the file the test
        // wrote.
        saved = Files.exists(FILE) ? Files.readAllBytes(FILE) : null;
        Files.createDirectories(FILE.getParent());
    }

    @AfterEach
    void restore() throws IOException {
        if (saved != null) {
            Files.write(FILE, saved);
        } else {
            Files.deleteIfExists(FILE);
        }
        CleanCombosConfig.load();
    }

    private static void load(String json) throws IOException {
        Files.writeString(FILE, json);
        CleanCombosConfig.load();
    }

    @Test
    void loadClampsAndWritesTheClampedValuesBack() throws IOException {
        // Each field is clamped on its own: attackPace 5 to 3, hitstopTicks −2 to 0,
        // lungeStopFraction 0.05 to 0.2, the bonus 1000 to 400, and a null overrides map becomes
        // empty.
        load("{\"attackPace\": 5, \"hitstopTicks\": -2, \"lungeStopFraction\": 0.05,"
                + " \"attackSpeedBonusPercent\": 1000, \"comboPause\": false, \"movesetOverrides\": null}");
        CleanCombosConfig config = CleanCombosConfig.get();
        assertEquals(3f, config.attackPace);
        assertEquals(0, config.hitstopTicks);
        assertEquals(0.2f, config.lungeStopFraction);
        assertEquals(400f, config.attackSpeedBonusPercent);
        assertFalse(config.comboPause);
        assertTrue(config.movesetOverrides.isEmpty());
        JsonObject written = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
        assertEquals(3f, written.get("attackPace").getAsFloat());
        assertEquals(0, written.get("hitstopTicks").getAsInt());

        // Truncated JSON leaves attackPace at 0.8, and a string for attackMoveSpeed leaves 0.4.
        load("{\"attackPace\": ");
        assertEquals(0.8f, CleanCombosConfig.get().attackPace);

        load("{\"attackMoveSpeed\": \"fast\"}");
        assertEquals(0.4f, CleanCombosConfig.get().attackMoveSpeed);
    }

    @Test
    void serverValuesGovernUntilClearedAndBadServerJsonKeepsTheActiveConfig() throws IOException {
        load("{\"hitstopTicks\": 7}");
        // The server pace 9 clamps to 3, and hitstopTicks reads 3 rather than the local 7, while
        // local() and localAsJson keep 7.
        CleanCombosConfig.applyServerJson("{\"attackPace\": 9}");
        CleanCombosConfig server = CleanCombosConfig.get();
        assertEquals(3f, server.attackPace);
        assertEquals(3, server.hitstopTicks);
        assertEquals(7, CleanCombosConfig.local().hitstopTicks);
        assertTrue(CleanCombosConfig.localAsJson().contains("\"hitstopTicks\": 7"));
        // A mistyped field or an empty string is rejected, and get() keeps the same object.
        CleanCombosConfig.applyServerJson("{\"hitstopTicks\": \"many\"}");
        assertSame(server, CleanCombosConfig.get());
        CleanCombosConfig.applyServerJson("");
        assertSame(server, CleanCombosConfig.get());
        CleanCombosConfig.clearServerValues();
        assertSame(CleanCombosConfig.local(), CleanCombosConfig.get());
        assertEquals(7, CleanCombosConfig.get().hitstopTicks);

        // Reloading the file drops server values even after an empty server JSON.
        CleanCombosConfig.applyServerJson("{}");
        CleanCombosConfig.load();
        assertSame(CleanCombosConfig.local(), CleanCombosConfig.get());
    }
}
