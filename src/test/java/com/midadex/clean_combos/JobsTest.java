/*
 * Plays whole game sessions from command scripts and checks what they print. Each test starts from
 * Play.client(), feeds command strings to run, and asserts on the returned output lines, on
 * packets decoded with the network codecs, and on ServerCombat, CleanCombosApi and
 * CleanCombosConfig state. Entity ids in the assertions follow spawn order: the local player is 1
 * and the first spawned entity is 2. Several tests fake another player's swing by encoding an
 * AttackStartC2S into a class_9129 and sending its bytes as hex through the packet command.
 */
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
import net.minecraft.class_9129;
import org.junit.jupiter.api.Test;

/** One test a job (J1..J22 of the jobs list), played through the stand-in game as a player would. */
class JobsTest {
    /**
     * Only arms the main hand; each test spawns its own zombie where it needs one.
     */
    private static final String SWING_AT_ZOMBIE = "hold main iron_sword";

    /**
     * Finds the server-side player by name in the list method_18456 returns; orElseThrow fails the
     * test when no player of that name was spawned.
     */
    private static class_3222 server(Play play, String name) {
        return play.game.world().method_18456().stream().filter(p -> p.name().equals(name)).findFirst().orElseThrow();
    }

    private static class_1309 clientEntity(int id) {
        return (class_1309) class_310.method_1551().field_1687.method_8469(id);
    }

    @Test
    void j01_commonStartWritesConfigAndRegistersSounds() throws Exception {
        // Starting the client alone must have run the common init, so the config file and the
        // sounds already exist.
        Play.client();
        Path config = Path.of(System.getProperty("standin.gameDir"), "config", "clean_combos.json");
        // This matches the written JSON text, so it depends on the writer putting one space after
        // the colon.
        assertTrue(Files.readString(config).contains("\"hitstopTicks\": 3"));
        for (String sound : List.of("swing.light", "swing.heavy", "swing.quick", "swing.blunt", "hit.light", "hit.heavy",
                "hit.quick", "hit.blunt")) {
            class_2960 id = class_2960.method_60655("clean_combos", sound);
            // Each of the eight sound ids must be registered under itself: the lookup's comp_3319
            // must equal the id that was requested.
            assertEquals(id, net.minecraft.class_7923.field_41172.method_10223(id).comp_3319());
        }
    }

    @Test
    void j02_attackRequestStartsServerSessionAndBroadcastsNearby() {
        Play play = Play.client();
        // Alice stands 3 blocks from the attacker and bob 100, which tests that the swing is
        // relayed only to nearby players.
        List<String> out = play.run(SWING_AT_ZOMBIE, "spawn zombie 0 0 2.5", "spawn player alice 3 0 0",
                "spawn player bob 100 0 0", "tick 2", "attack", "tick");
        assertTrue(Play.packets(out, "bob", "clean_combos:attack_start_remote").isEmpty());
        AttackStartS2C start = AttackStartS2C.CODEC.decode(
                Play.packets(out, "alice", "clean_combos:attack_start_remote").get(0));
        // Ids follow spawn order: the attacker is the local player (1) and the target is the
        // zombie spawned first (2).
        assertEquals(1, start.attackerId());
        assertEquals(2, start.targetId());
        assertEquals(ComboSlot.FIRST, start.slot());
        assertNotNull(ServerCombat.sessionFor(server(play, "Player").method_5667()));
    }

    @Test
    void j03_strikeDamagesPlaysHitSoundBroadcastsHitstopAndKills() {
        Play play = Play.client();
        // Three swings, each followed by 20 ticks, so every swing finishes and its strike lands
        // before the next click.
        List<String> out = play.run(SWING_AT_ZOMBIE, "spawn zombie 0 0 2.5", "spawn player alice 3 0 0", "tick",
                "attack", "tick 20", "attack", "tick 20", "attack", "tick 20");
        // 7.50 per hit on 20 health leaves 12.50, then 5.00, then 0.00, so the third strike kills.
        assertEquals(List.of("damage: Zombie#2 took 7.50 (health 12.50/20.0)", "damage: Zombie#2 took 7.50 (health 5.00/20.0)",
                "damage: Zombie#2 took 7.50 (health 0.00/20.0)"), Play.lines(out, "damage:"));
        assertEquals(3, Play.lines(out, "sound: clean_combos:hit.heavy").size());
        HitstopS2C hitstop = HitstopS2C.CODEC.decode(Play.packets(out, "alice", "clean_combos:hitstop").get(0));
        // 3 is the hitstopTicks default that j01 finds in the written config, and the only victim
        // listed is the zombie, id 2.
        assertEquals(3, hitstop.ticks());
        assertEquals(List.of(2), java.util.Arrays.stream(hitstop.victimIds()).boxed().toList());
        assertEquals(List.of("death: Zombie was cut down by Player"), Play.lines(out, "death:"));
    }

    @Test
    void j04_spearReachFollowsTheMainHand() {
        Play play = Play.client();
        class_3222 player = server(play, "Player");
        // The reach value read through method_45325 must follow the held item after each tick: 4.0
        // with a trident, then back to 3.0 with a sword.
        play.run("hold main trident", "tick");
        assertEquals(4.0, player.method_45325(class_5134.field_47759), 1e-9);
        play.run("hold main iron_sword", "tick");
        assertEquals(3.0, player.method_45325(class_5134.field_47759), 1e-9);
    }

    @Test
    void j05_serverConfigGovernsUntilQuit() {
        Play play = Play.client();
        play.run("tick");
        // While connected, get() must not equal local() yet must carry the same hitstopTicks;
        // after quit it must be the very local() instance again (assertSame).
        assertNotEquals(CleanCombosConfig.local(), CleanCombosConfig.get());
        assertEquals(CleanCombosConfig.local().hitstopTicks, CleanCombosConfig.get().hitstopTicks);
        play.run("quit");
        assertSame(CleanCombosConfig.local(), CleanCombosConfig.get());
    }

    @Test
    void j06_quitForgetsSessionsAndCombos() {
        Play play = Play.client();
        // Both remote players send the same raw first-slot request, so each of them gets a combo
        // on the server.
        play.run(SWING_AT_ZOMBIE, "spawn player alice 0 0 -3", "spawn player bob 0 0 -6", "tick");
        class_9129 buf = new class_9129();
        AttackStartC2S.CODEC.encode(buf, new AttackStartC2S(-1, 0, 0, 0, 0, ComboSlot.FIRST, 0, false, false));
        // The packet command takes the payload as hex, so the encoded bytes are hex-formatted once
        // and reused for alice and bob.
        String attack = java.util.HexFormat.of().formatHex(buf.toByteArray());
        play.run("packet alice clean_combos:attack_start " + attack, "packet bob clean_combos:attack_start " + attack,
                "attack", "tick");
        class_3222 alice = server(play, "alice");
        class_3222 bob = server(play, "bob");
        assertNotNull(ServerCombat.comboFor(alice.method_5667()));
        // Quitting one player drops only that player's combo; the local player's session must
        // still be there afterwards.
        play.run("quit alice");
        assertNull(ServerCombat.comboFor(alice.method_5667()));
        class_3222 player = server(play, "Player");
        assertNotNull(ServerCombat.sessionFor(player.method_5667()));
        // A bare quit ends the local game, unlike quit alice, which removes one player.
        play.run("quit");
        assertNull(ServerCombat.sessionFor(player.method_5667()));
        // Bob never left: only the server stop clears his combo.
        assertNull(ServerCombat.comboFor(bob.method_5667()));
    }

    @Test
    void j07_weaponDeathMessageNamesTheWeapon() {
        Play play = Play.client();
        // Naming the sword adds "using Excalibur" to the death message.
        List<String> out = play.run(SWING_AT_ZOMBIE, "name main Excalibur", "spawn zombie 0 0 2.5", "tick",
                "attack", "tick 20", "attack", "tick 20", "attack", "tick 20");
        assertEquals(List.of("death: Zombie was cut down by Player using Excalibur"), Play.lines(out, "death:"));
        // A club tagged clean_combos:vanilla_attack kills with one click and one tick and gets the
        // plain "slain by" message instead of "cut down by".
        out = play.run("hold main test:club 30 4", "tag test:club clean_combos:vanilla_attack",
                "spawn zombie 0 0 2.5", "tick", "attack", "tick");
        assertEquals(List.of("death: Zombie was slain by Player"), Play.lines(out, "death:"));
    }

    @Test
    void j08_weaponsAreClassifiedByTagsClassesAndNames() {
        Play play = Play.client();
        // An explicit weapon_type/rapier tag makes test:stabber a Rapier; the first chat line is
        // the main hand and the second the off hand.
        List<String> out = play.run("hold main test:stabber 5 1.6", "hold off iron_axe",
                "tag test:stabber clean_combos:weapon_type/rapier", "/clean_combos item");
        assertEquals("chat: Main hand: Rapier (rapier), swing moveset", out.get(0));
        assertEquals("chat: Off hand: Axe (axe), chop moveset", out.get(1));
        // These items carry no weapon type tag; the expected lines show Hammer and Spear for the
        // test items, and Fist and Mace, both left to vanilla, for stick and mace.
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
        // Listeners stay registered for the rest of the test: the start veto rejects only
        // test:vetoed, and the strike listener halves damage only for test:halved, through the
        // StrikeModifier it is handed.
        CleanCombosApi.onAttackStart(a -> !a.weapon().method_7909().equals(class_1802.get("test:vetoed")));
        CleanCombosApi.onStrike((s, m) -> {
            if (s.attack().weapon().method_7909().equals(class_1802.get("test:halved"))) m.multiplyDamage(0.5f);
        });
        CleanCombosApi.onMiss(a -> events.add("miss " + a.moveset()));
        play.run("hold main test:halved 8 1.6", "spawn zombie 0 0 2.5", "tick", "attack", "tick");
        class_3222 serverPlayer = server(play, "Player");
        class_1309 clientPlayer = class_310.method_1551().field_1724;
        // Both the server player and the client player must report the same windup state one tick
        // after the click.
        for (class_1309 side : List.of(serverPlayer, clientPlayer)) {
            assertTrue(CleanCombosApi.isAttacking(side));
            assertEquals(AttackPhase.WINDUP, CleanCombosApi.attackPhase(side));
            assertEquals(Moveset.SWING, CleanCombosApi.activeMoveset(side));
        }
        List<String> out = play.run("tick 30");
        // 5.00 on 20 health leaves 15.00.
        assertEquals("damage: Zombie#2 took 5.00 (health 15.00/20.0)", Play.lines(out, "damage:").get(0));
        // Accepts either state after 30 ticks: the chain window still open, or already closed so
        // that the next slot is FIRST.
        assertTrue(CleanCombosApi.isChainOpen(clientPlayer) || CleanCombosApi.nextComboSlot(clientPlayer) == ComboSlot.FIRST);
        // Turning 180 degrees away leaves nothing to hit, so the miss listener must fire exactly
        // once, with the SWING moveset.
        play.run("look 180 0", "tick", "attack", "tick 30");
        assertEquals(List.of("miss SWING"), events);
        // The vetoed swing never starts: alice, one block away, gets no remote start and the local
        // player is not attacking.
        out = play.run("hold main test:vetoed 8 1.6", "spawn player alice 1 0 1", "attack", "tick");
        assertTrue(Play.packets(out, "alice", "clean_combos:attack_start_remote").isEmpty());
        assertFalse(CleanCombosApi.isAttacking(clientPlayer));
    }

    /**
     * Flattens each decoded remote start into four numbers (slot ordinal, windup, lock and
     * recovery ticks), so a test can compare whole swing plans with one list.
     */
    private static List<Integer> ticks(List<String> out, String player) {
        return Play.packets(out, player, "clean_combos:attack_start_remote").stream().map(AttackStartS2C.CODEC::decode)
                .flatMap(p -> java.util.stream.Stream.of(p.slot().ordinal(), p.windupTicks(), p.lockTicks(), p.recoveryTicks()))
                .toList();
    }

    @Test
    void j10_swingsArePlannedFromWeaponGripAndComboSlot() {
        Play play = Play.client();
        // The click 27 ticks after the first falls inside the chain window, so the second plan
        // carries slot ordinal 1.
        List<String> out = play.run(SWING_AT_ZOMBIE, "spawn player alice 3 0 0", "tick 2", "attack", "tick 27",
                "attack", "tick");
        // Two-handed iron sword: first slot 4 / 11 / 22 ticks, the chained second slot 3 / 2 + 5 pause / 7.
        assertEquals(List.of(0, 4, 11, 22, 1, 3, 7, 7), ticks(out, "alice"));
    }

    @Test
    void j11_clientStartWritesClientConfigAndHooksWorldRendering() throws Exception {
        Play play = Play.client();
        // The client init must have written its own config file, with idleStances on.
        Path config = Path.of(System.getProperty("standin.gameDir"), "config", "clean_combos-client.json");
        assertTrue(Files.readString(config).contains("\"idleStances\": true"));
        // Two ticks into a swing, a rendered frame must draw something with entity_translucent,
        // and the screen projector must have captured a frame.
        List<String> out = play.run(SWING_AT_ZOMBIE, "tick", "attack", "tick 2", "frame");
        assertFalse(Play.lines(out, "frame: draw entity_translucent").isEmpty());
        assertTrue(com.midadex.clean_combos.client.targeting.ScreenProjector.hasFrame());
    }

    @Test
    void j12_attackKeyStartsALockedSwing() {
        Play play = Play.client();
        // Looking 70 degrees down with no target, the click falls through to vanilla block
        // breaking at 0 -1 0, and no swing reaches alice.
        List<String> out = play.run(SWING_AT_ZOMBIE, "spawn player alice 3 0 0", "look 0 70", "tick", "attack", "tick");
        assertEquals(List.of("block: started breaking 0 -1 0", "block: breaking 0 -1 0"), Play.lines(out, "block:"));
        assertTrue(ticks(out, "alice").isEmpty());
        // With a zombie ahead, the click starts a swing, but no damage lands on the click itself.
        out = play.run("spawn zombie 0 0 2.5", "look 0 0", "tick", "attack");
        assertTrue(Play.lines(out, "damage:").isEmpty());
        class_1309 player = class_310.method_1551().field_1724;
        double z = player.method_23321();
        out = play.run("forward on", "sprint on", "tick");
        // Four numbers mean exactly one remote start reached alice on this tick.
        assertEquals(4, ticks(out, "alice").size());
        // The player must move 0.2159 * 0.4 along z in that one tick, within 1e-4.
        assertEquals(0.2159 * 0.4, player.method_23321() - z, 1e-4);
        assertFalse(player.method_5624());
        float facing = com.midadex.clean_combos.client.ClientCombat.sessionFor(player).facingYaw();
        // A click while the swing is locked is consumed: even looking down, no block: line appears
        // at all.
        out = play.run("look 30 70", "attack", "tick");
        assertTrue(Play.lines(out, "block:").isEmpty());
        // The body keeps the swing's facing instead of turning toward the new look.
        assertEquals(facing, player.field_6283, 1e-4);
    }

    @Test
    void j12_airborneSwingInAnOpenChainAimsWithTheFirstSlotsWeapon() {
        Play play = Play.client();
        // Trident in the main hand and sword in the off hand; 26 ticks after the grounded swing
        // the chain window must be open.
        play.run("hold main trident", "hold off iron_sword", "spawn zombie 0 0 4.4", "spawn player alice 3 0 0",
                "look 0 0", "tick", "attack", "tick 26");
        assertTrue(CleanCombosApi.isChainOpen(class_310.method_1551().field_1724));
        // In the air the trident's first slot swings, and the zombie is within its reach though not the sword's.
        AttackStartS2C start = AttackStartS2C.CODEC.decode(
                Play.packets(play.run("ground off", "tick", "attack", "tick"), "alice", "clean_combos:attack_start_remote").get(0));
        // FIRST even though the chain was open: the airborne click takes the first slot and still
        // targets the zombie, id 2.
        assertEquals(ComboSlot.FIRST, start.slot());
        assertEquals(2, start.targetId());
    }

    @Test
    void j12_lungeStrikesOnTheTickThatShowsThePredictedSparks() {
        Play play = Play.client();
        // The zombie starts 6 blocks away, so this swing has to close distance while sprinting
        // forward before it can land.
        play.run(SWING_AT_ZOMBIE, "spawn zombie 0 0 6", "sprint on", "forward on", "look 0 0", "tick", "attack");
        List<String> out = List.of();
        // Ticks and renders a half-tick frame until a damage line appears, for at most 20 rounds;
        // the checks below read the output of that last round.
        for (int i = 0; i < 20 && Play.lines(out, "damage:").isEmpty(); i++) out = play.run("tick", "frame 0.5");
        assertEquals(1, Play.lines(out, "damage: Zombie#2").size());
        assertEquals(1, Play.lines(out, "frame: vfx:").size());
    }

    @Test
    void j13_localImpactSparksFreezesAndShakes() {
        Play play = Play.client();
        // Four ticks after the click: one heavy swing sound, sparks with glows, and no plain white
        // outline on Zombie#2.
        List<String> out = play.run(SWING_AT_ZOMBIE, "spawn zombie 0 0 2.5", "tick 2", "attack", "tick 4", "frame 0.5");
        assertEquals(1, Play.lines(out, "sound: clean_combos:swing.heavy").size());
        assertTrue(Play.lines(out, "frame: vfx:").get(0).contains("glows"));
        assertFalse(out.contains("frame: entity Zombie#2 at (0.000, -1.620, 2.500) outline #ffffff"));
        // After more ticks the white outline on Zombie#2 is back, and no swing sound plays again.
        out = play.run("tick 4", "frame 0.5", "tick 30");
        assertTrue(out.contains("frame: entity Zombie#2 at (0.000, -1.620, 2.500) outline #ffffff"));
        assertEquals(0, Play.lines(out, "sound: clean_combos:swing").size());
    }

    @Test
    void j14_remoteSwingsReplayWithTrailAndImpact() {
        Play play = Play.client();
        class_9129 buf = new class_9129();
        AttackStartC2S.CODEC.encode(buf, new AttackStartC2S(-1, 0, 0, 0, 0, ComboSlot.FIRST, 0, false, false));
        // The local player looks 90 degrees toward alice at x=2, with the zombie in front of her,
        // so her replayed swing is on screen.
        play.run("spawn zombie 2 0 2.5", "spawn player alice 2 0 0", "look 90 0", "tick");
        String swing = "packet alice clean_combos:attack_start " + java.util.HexFormat.of().formatHex(buf.toByteArray());
        List<String> out = play.run(swing, "tick 2", "frame 0.5");
        assertFalse(Play.lines(out, "frame: draw entity_translucent").isEmpty());
        // The remote swing plays its blunt swing sound at volume 0.80, and exactly once.
        assertEquals(1, Play.lines(out, "sound: clean_combos:swing.blunt volume 0.80").size());
        out = play.run("tick", "frame 0.5");
        assertFalse(out.contains("frame: entity Zombie#2 at (2.000, -1.620, 2.500) outline #ffffff"));
        // One tick later the impact shows: no white outline on the zombie, and the first vfx line
        // has 1 glows.
        assertTrue(Play.lines(out, "frame: vfx:").get(0).contains("1 glows"));
        // A swing replaced while its hit still holds it lets its trail fade.
        buf = new class_9129();
        AttackStartC2S.CODEC.encode(buf, new AttackStartC2S(-1, 0, 0, 0, 0, ComboSlot.SECOND, 0, false, false));
        String second = "packet alice clean_combos:attack_start " + java.util.HexFormat.of().formatHex(buf.toByteArray());
        // Three swings land, the middle one as SECOND; 40 ticks after the last, no trail is drawn.
        out = play.run("tick 20", swing, "tick 20", second, "tick 4", swing, "tick 40", "frame 0.5");
        assertEquals(3, Play.lines(out, "damage: Zombie#2").size());
        assertTrue(Play.lines(out, "frame: draw entity_translucent").isEmpty());
        // A player who leaves mid-swing takes the trail along.
        out = play.run("tick 20", swing, "tick 2", "quit alice", "tick", "frame 0.5");
        assertTrue(Play.lines(out, "frame: draw entity_translucent").isEmpty());
    }

    @Test
    void j15_tooltipNamesTheMovesetOfArmedWeapons() {
        Play play = Play.client();
        // The axe's tooltip gains a Moveset: Chop line; the stick's tooltip is left with only its
        // name.
        assertEquals(List.of("tooltip: Iron Axe", "tooltip: Moveset: Chop"), play.run("hold main iron_axe", "tooltip main"));
        assertEquals(List.of("tooltip: Stick"), play.run("hold off stick", "tooltip off"));
    }

    @Test
    void j16_hoveredTargetOutlinePulsesWhileTheChainIsOpen() {
        Play play = Play.client();
        // out.get(0) is the hovered zombie's outline line: 30 ticks after the swing it must not
        // end in plain white, and 10 ticks later it must.
        play.run(SWING_AT_ZOMBIE, "spawn zombie 0 0 2.5", "tick 2", "attack", "tick 30");
        List<String> out = play.run("frame");
        assertFalse(out.get(0).endsWith("#ffffff"), out.get(0));
        out = play.run("tick 10", "frame");
        assertTrue(out.get(0).endsWith("#ffffff"), out.get(0));
    }

    @Test
    void j17_stanceAndSwingLayersPoseThePlayer() {
        Play play = Play.client();
        // Gives idle_2h's left leg a pitch keyframe of 0.5 when it has none, so the idle stance
        // shows up later as leftLeg.rot(0.500, ...).
        KeyframeAnimation idle = (KeyframeAnimation) PlayerAnimationRegistry.getAnimation(class_2960.method_60655("clean_combos", "idle_2h"));
        if (idle.getPartOptional("leftLeg").get().pitch.getKeyFrames().isEmpty()) {
            idle.getPartOptional("leftLeg").get().pitch.addKeyFrame(new KeyframeAnimation.KeyFrame(0, 0.5f, Ease.LINEAR, null));
        }
        play.run(SWING_AT_ZOMBIE, "tick");
        CleanCombosConfig config = CleanCombosConfig.get();
        // With clipOnlyAnimation off, the swing must pose rightArm and turn rightItem; the finally
        // puts the value back so later tests get clip-only animation again.
        config.clipOnlyAnimation = false;
        try {
            List<String> out = play.run("attack", "tick 2", "frame");
            String pose = Play.lines(out, "frame: pose Player#1:").get(0);
            assertTrue(pose.contains("rightArm.rot"));
            // The held item turns to the swing's edge: pitched a quarter turn back (-0.785), rolled 1.431.
            assertTrue(pose.contains("rightItem.rot(-0.785, -0.000, 1.431)"), pose);
            // Forty ticks later the swing is over, and only the idle stance's left-leg pose
            // remains.
            out = play.run("tick 40", "frame");
            assertEquals("frame: pose Player#1: leftLeg.rot(0.500, 0.000, 0.000)", Play.lines(out, "frame: pose").get(0));
            // After ten ticks of walking forward there is no pose line at all.
            out = play.run("forward on", "tick 10", "frame");
            assertTrue(Play.lines(out, "frame: pose").isEmpty());
        } finally {
            config.clipOnlyAnimation = true;
        }
    }

    @Test
    void j17_aPlayerWhoLeftIsNotKeptByItsLayers() throws InterruptedException {
        // Holds alice only through a WeakReference; after she quits, up to 50 rounds of gc must
        // collect her, so no layer map may keep her strongly.
        Play play = Play.client();
        play.run("spawn player alice 3 0 0", "tick", "frame");
        java.lang.ref.WeakReference<Object> alice = new java.lang.ref.WeakReference<>(
                class_310.method_1551().field_1687.method_8469(2));
        assertNotNull(alice.get());
        play.run("quit alice", "tick", "frame");
        for (int i = 0; i < 50 && alice.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(alice.get());
    }

    @Test
    void j18_eachSwingDrawsATrailUntilItFades() {
        Play play = Play.client();
        // Three ticks into a swing, the frame makes three entity_translucent draws; ten ticks
        // later it makes none.
        List<String> out = play.run(SWING_AT_ZOMBIE, "tick", "attack", "tick 3", "frame");
        assertEquals(3, Play.lines(out, "frame: draw entity_translucent").size());
        out = play.run("tick 10", "frame");
        assertTrue(Play.lines(out, "frame: draw entity_translucent").isEmpty());
    }

    @Test
    void j19_debugCommandTogglesTheOverlay() {
        Play play = Play.client();
        // The toggle's chat line comes first; with the overlay on, one swing frame draws a single
        // 8-vertex line batch, and once it is toggled off no lines are drawn.
        List<String> out = play.run("/clean_combos debug", SWING_AT_ZOMBIE, "tick", "attack", "tick", "frame");
        assertEquals("chat: Swing debug overlay on", out.get(0));
        assertEquals(1, Play.lines(out, "frame: draw lines: 8 vertices").size());
        out = play.run("/clean_combos debug", "frame");
        assertEquals("chat: Swing debug overlay off", out.get(0));
        assertTrue(Play.lines(out, "frame: draw lines").isEmpty());
    }

    @Test
    void j20_itemCommandDescribesBothHandsAndTheSwingLayer() {
        Play play = Play.client();
        // The third line comes from the swing layer's debugLine, which reads idle while no session
        // is live.
        assertEquals(List.of("chat: Main hand: Tool (tool), swing moveset", "chat: Off hand: Fist (fist), fist moveset",
                "chat: Swing layer: idle"), play.run("hold main iron_pickaxe", "/clean_combos item"));
        List<String> out = play.run("tick", "attack", "tick", "/clean_combos item");
        // During a swing, debugLine opens with the moveset name in lower case and " moveset".
        assertTrue(out.get(2).startsWith("chat: Swing layer: swing moveset"), out.get(2));
    }

    @Test
    void j21_quitResetsCombatCameraAndServerConfig() {
        Play play = Play.client();
        // Quitting mid-swing must end the attack, clear the hovered target and the projector's
        // frame, and bring back the local config.
        play.run(SWING_AT_ZOMBIE, "spawn zombie 0 0 2.5", "tick 2", "attack", "tick");
        class_1309 player = class_310.method_1551().field_1724;
        assertTrue(CleanCombosApi.isAttacking(player));
        play.run("quit");
        assertFalse(CleanCombosApi.isAttacking(player));
        assertNull(com.midadex.clean_combos.client.targeting.TargetAcquirer.hovered());
        assertFalse(com.midadex.clean_combos.client.targeting.ScreenProjector.hasFrame());
        assertSame(CleanCombosConfig.local(), CleanCombosConfig.get());
    }

    @Test
    void j22_dedicatedServerRelaysARemoteAttack() throws Exception {
        class_9129 buf = new class_9129();
        AttackStartC2S.CODEC.encode(buf, new AttackStartC2S(-1, 0, 0, 0, 0, ComboSlot.FIRST, 0, false, false));
        // A remote attack on a dedicated server: bob, 10 blocks away, must get the relayed start,
        // and the zombie, id 3 after alice and bob, takes 0.80.
        String out = Play.process(true, "spawn player alice 0 0 0", "spawn player bob 10 0 0", "spawn zombie 0 0 2",
                "packet alice clean_combos:attack_start " + java.util.HexFormat.of().formatHex(buf.toByteArray()), "tick 3");
        assertTrue(out.startsWith("Dedicated server started"), out);
        assertTrue(out.contains("packet to bob: clean_combos:attack_start_remote 01ffffffff0f"), out);
        assertTrue(out.contains("damage: Zombie#3 took 0.80"), out);
        // server-classes.log must list ServerCombat as loaded; with (?s) the regex spans lines and
        // fails the test if any clean_combos.client class, or class_310, class_746, class_742 or
        // class_638 followed by a space, appears.
        String loaded = Files.readString(Path.of(System.getProperty("standin.gameDir"), "server-classes.log"));
        assertTrue(loaded.contains("com.midadex.clean_combos.server.ServerCombat "));
        assertFalse(loaded.matches("(?s).*(clean_combos\\.client\\.|net\\.minecraft\\.class_(310|746|742|638) ).*"));
    }
}
