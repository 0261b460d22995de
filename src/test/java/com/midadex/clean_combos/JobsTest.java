package com.midadex.clean_combos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import dev.architectury.registry.registries.DeferredRegister;
import net.minecraft.class_7924;
import org.junit.jupiter.api.Test;

/** One test a job (J1..J22 of the jobs list), played through the stand-in game as a player would. */
class JobsTest {

    @Test
    void j01_commonStartWritesConfigAndRegistersSounds() throws Exception {
        Play.client();
        Path config = Path.of(System.getProperty("standin.gameDir"), "config", "clean_combos.json");
        assertTrue(Files.readString(config).contains("\"hitstopTicks\": 3"));
        assertEquals(8, DeferredRegister.entries(class_7924.field_41225).size());
    }

    @Test
    void j03_strikeDamagesAndKills() {
        Play play = Play.client();
        List<String> out = play.run("hold main iron_sword", "spawn zombie 0 0 2.5", "tick", "attack", "tick 20",
                "attack", "tick 20", "attack", "tick 20");
        assertEquals(3, Play.lines(out, "damage: Zombie").size());
        assertEquals(List.of("death: Zombie was cut down by Player"), Play.lines(out, "death:"));
    }
}
