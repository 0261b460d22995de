package com.midadex.clean_combos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.midadex.clean_combos.api.CleanCombosApi;
import com.midadex.clean_combos.combat.AttackPhase;
import com.midadex.clean_combos.combat.ComboSlot;
import com.midadex.clean_combos.combat.Moveset;
import com.midadex.clean_combos.config.CleanCombosConfig;
import com.midadex.clean_combos.network.AttackStartC2S;
import com.midadex.clean_combos.network.AttackStartS2C;
import com.midadex.clean_combos.network.HitstopS2C;
import com.midadex.clean_combos.server.ServerCombat;

import dev.architectury.registry.registries.DeferredRegister;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_7924;
import net.minecraft.class_9129;
import org.junit.jupiter.api.Test;

/** One test a job (J1..J22 of the jobs list), played through the stand-in game as a player would. */
class JobsTest {
    private static final String SWING_AT_ZOMBIE = "hold main iron_sword";

    private static class_3222 server(Play play, String name) {
        return play.game.world().method_18456().stream().filter(p -> p.name().equals(name)).findFirst().orElseThrow();
    }

    private static class_1309 clientEntity(int id) {
        return (class_1309) class_310.method_1551().field_1687.method_8469(id);
    }

    @Test
    void j01_commonStartWritesConfigAndRegistersSounds() throws Exception {
        Play.client();
        Path config = Path.of(System.getProperty("standin.gameDir"), "config", "clean_combos.json");
        assertTrue(Files.readString(config).contains("\"hitstopTicks\": 3"));
        assertEquals(List.of("swing.light", "swing.heavy", "swing.quick", "swing.blunt", "hit.light", "hit.heavy",
                        "hit.quick", "hit.blunt"),
                DeferredRegister.entries(class_7924.field_41225).keySet().stream().map(class_2960::method_12832).toList());
    }

    @Test
    void j02_attackRequestStartsServerSessionAndBroadcastsNearby() {
        Play play = Play.client();
        List<String> out = play.run(SWING_AT_ZOMBIE, "spawn zombie 0 0 2.5", "spawn player alice 3 0 0",
                "spawn player bob 100 0 0", "tick 2", "attack", "tick");
        assertTrue(Play.packets(out, "bob", "clean_combos:attack_start_remote").isEmpty());
        AttackStartS2C start = AttackStartS2C.CODEC.decode(
                Play.packets(out, "alice", "clean_combos:attack_start_remote").get(0));
        assertEquals(1, start.attackerId());
        assertEquals(2, start.targetId());
        assertEquals(ComboSlot.FIRST, start.slot());
        assertNotNull(ServerCombat.sessionFor(server(play, "Player").method_5667()));
    }

    @Test
    void j03_strikeDamagesPlaysHitSoundBroadcastsHitstopAndKills() {
        Play play = Play.client();
        List<String> out = play.run(SWING_AT_ZOMBIE, "spawn zombie 0 0 2.5", "spawn player alice 3 0 0", "tick",
                "attack", "tick 20", "attack", "tick 20", "attack", "tick 20");
        assertEquals(List.of("damage: Zombie#2 took 7.50 (health 12.50/20.0)", "damage: Zombie#2 took 7.50 (health 5.00/20.0)",
                "damage: Zombie#2 took 7.50 (health 0.00/20.0)"), Play.lines(out, "damage:"));
        assertEquals(3, Play.lines(out, "sound: clean_combos:hit.heavy").size());
        HitstopS2C hitstop = HitstopS2C.CODEC.decode(Play.packets(out, "alice", "clean_combos:hitstop").get(0));
        assertEquals(3, hitstop.ticks());
        assertEquals(List.of(2), java.util.Arrays.stream(hitstop.victimIds()).boxed().toList());
        assertEquals(List.of("death: Zombie was cut down by Player"), Play.lines(out, "death:"));
    }

    @Test
    void j04_spearReachFollowsTheMainHand() {
        Play play = Play.client();
        class_3222 player = server(play, "Player");
        play.run("hold main trident", "tick");
        assertEquals(4.0, player.method_45325(class_5134.field_47759), 1e-9);
        play.run("hold main iron_sword", "tick");
        assertEquals(3.0, player.method_45325(class_5134.field_47759), 1e-9);
    }

    @Test
    void j05_serverConfigGovernsUntilQuit() {
        Play play = Play.client();
        play.run("tick");
        assertNotEquals(CleanCombosConfig.local(), CleanCombosConfig.get());
        assertEquals(CleanCombosConfig.local().hitstopTicks, CleanCombosConfig.get().hitstopTicks);
        play.run("quit");
        assertSame(CleanCombosConfig.local(), CleanCombosConfig.get());
    }

    @Test
    void j06_quitForgetsSessionsAndCombos() {
        Play play = Play.client();
        class_3222 alice = null;
        play.run(SWING_AT_ZOMBIE, "spawn player alice 0 0 -3", "tick");
        alice = server(play, "alice");
        class_9129 buf = new class_9129();
        AttackStartC2S.CODEC.encode(buf, new AttackStartC2S(-1, 0, 0, 0, 0, ComboSlot.FIRST, 0, false, false));
        play.run("packet alice clean_combos:attack_start " + java.util.HexFormat.of().formatHex(buf.toByteArray()),
                "attack", "tick");
        assertNotNull(ServerCombat.comboFor(alice.method_5667()));
        play.run("quit alice");
        assertNull(ServerCombat.comboFor(alice.method_5667()));
        class_3222 player = server(play, "Player");
        assertNotNull(ServerCombat.sessionFor(player.method_5667()));
        play.run("quit");
        assertNull(ServerCombat.sessionFor(player.method_5667()));
    }

    @Test
    void j07_weaponDeathMessageNamesTheWeapon() {
        Play play = Play.client();
        List<String> out = play.run(SWING_AT_ZOMBIE, "name main Excalibur", "spawn zombie 0 0 2.5", "tick",
                "attack", "tick 20", "attack", "tick 20", "attack", "tick 20");
        assertEquals(List.of("death: Zombie was cut down by Player using Excalibur"), Play.lines(out, "death:"));
        out = play.run("hold main test:club 30 4", "tag test:club clean_combos:vanilla_attack",
                "spawn zombie 0 0 2.5", "tick", "attack", "tick");
        assertEquals(List.of("death: Zombie was slain by Player"), Play.lines(out, "death:"));
    }

    @Test
    void j08_weaponsAreClassifiedByTagsClassesAndNames() {
        Play play = Play.client();
        List<String> out = play.run("hold main test:stabber 5 1.6", "hold off iron_axe",
                "tag test:stabber clean_combos:weapon_type/rapier", "/clean_combos item");
        assertEquals("chat: Main hand: Rapier (rapier), swing moveset", out.get(0));
        assertEquals("chat: Off hand: Axe (axe), chop moveset", out.get(1));
        out = play.run("hold main test:war_hammer 7 1", "hold off empty", "/clean_combos item",
                "hold main stick", "/clean_combos item", "hold main test:long_spear 5 1", "/clean_combos item",
                "hold main mace", "/clean_combos item");
        assertEquals(List.of("chat: Main hand: Hammer (hammer), swing moveset", "chat: Main hand: Fist (fist), left to vanilla",
                "chat: Main hand: Spear (spear), thrust moveset", "chat: Main hand: Mace (mace), left to vanilla"),
                Play.lines(out, "chat: Main hand"));
    }

    @Test
    void j09_apiAnswersOnBothSidesAndFiresEvents() {
        Play play = Play.client();
        List<String> events = new ArrayList<>();
        CleanCombosApi.onAttackStart(a -> !a.weapon().method_7909().equals(class_1802.get("test:vetoed")));
        CleanCombosApi.onStrike((s, m) -> {
            if (s.attack().weapon().method_7909().equals(class_1802.get("test:halved"))) m.multiplyDamage(0.5f);
        });
        CleanCombosApi.onMiss(a -> events.add("miss " + a.moveset()));
        play.run("hold main test:halved 8 1.6", "spawn zombie 0 0 2.5", "tick", "attack", "tick");
        class_3222 serverPlayer = server(play, "Player");
        class_1309 clientPlayer = class_310.method_1551().field_1724;
        for (class_1309 side : List.of(serverPlayer, clientPlayer)) {
            assertTrue(CleanCombosApi.isAttacking(side));
            assertEquals(AttackPhase.WINDUP, CleanCombosApi.attackPhase(side));
            assertEquals(Moveset.SWING, CleanCombosApi.activeMoveset(side));
        }
        List<String> out = play.run("tick 30");
        assertEquals("damage: Zombie#2 took 5.00 (health 15.00/20.0)", Play.lines(out, "damage:").get(0));
        assertTrue(CleanCombosApi.isChainOpen(clientPlayer) || CleanCombosApi.nextComboSlot(clientPlayer) == ComboSlot.FIRST);
        play.run("look 180 0", "tick", "attack", "tick 30");
        assertEquals(List.of("miss SWING"), events);
        out = play.run("hold main test:vetoed 8 1.6", "spawn player alice 1 0 1", "attack", "tick");
        assertTrue(Play.packets(out, "alice", "clean_combos:attack_start_remote").isEmpty());
        assertFalse(CleanCombosApi.isAttacking(clientPlayer));
    }
}
