/*
 * Sets up the common side at startup. init loads the config and registers sounds, then hooks a
 * client-to-server receiver and several server events into the server combat code. Incoming
 * attack-start payloads go through the packet context's queue and reach ServerCombat only when the
 * sending player is a class_3222. Joining players receive the local config as JSON, and quitting
 * players are dropped from server combat state.
 */
package com.midadex.clean_combos;

import com.midadex.clean_combos.combat.CombatSounds;
import com.midadex.clean_combos.combat.SpearReach;
import com.midadex.clean_combos.config.CleanCombosConfig;
import com.midadex.clean_combos.network.AttackStartC2S;
import com.midadex.clean_combos.network.AttackStartS2C;
import com.midadex.clean_combos.network.ConfigSyncS2C;
import com.midadex.clean_combos.network.HitstopS2C;
import com.midadex.clean_combos.server.ServerCombat;

import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;
import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Common-side entry point. */
public final class CleanCombos {
    public static final String MOD_ID = "clean_combos";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private CleanCombos() {
    }

    public static void init() {
        // The config is loaded before the join handler registered below can serialize it for a
        // player.
        CleanCombosConfig.load();
        CombatSounds.register();

        // Attacks announced by a client are handed to the server's combat logic.
        NetworkManager.registerReceiver(NetworkManager.Side.C2S, AttackStartC2S.ID, AttackStartC2S.CODEC,
                (AttackStartC2S payload, NetworkManager.PacketContext context) -> context.queue(() -> {
                    // This runs inside context.queue, so the player lookup and combat call happen
                    // on the game thread rather than the network thread; any other player type is
                    // ignored.
                    class_1657 entity = context.getPlayer();
                    if (entity instanceof class_3222 player) {
                        ServerCombat.onAttackStart(player, payload);
                    }
                }));

        // S2C payload types are declared here only on a dedicated server; clients declare them via their receivers.
        if (Platform.getEnvironment() == Env.SERVER) {
            NetworkManager.registerS2CPayloadType(AttackStartS2C.ID, AttackStartS2C.CODEC);
            NetworkManager.registerS2CPayloadType(ConfigSyncS2C.ID, ConfigSyncS2C.CODEC);
            NetworkManager.registerS2CPayloadType(HitstopS2C.ID, HitstopS2C.CODEC);
        }

        // Server combat state is cleared on stop, so a later server started in the same process
        // starts empty.
        LifecycleEvent.SERVER_STOPPED.register(stopped -> ServerCombat.clear());
        TickEvent.SERVER_POST.register(ServerCombat::tick);
        TickEvent.PLAYER_POST.register(SpearReach::tick);

        // Send the server's config to each player as they join.
        PlayerEvent.PLAYER_JOIN.register(CleanCombos::syncConfig);
        // Quitting players are forgotten by the value of method_5667, which is the same key the
        // API uses to look up server sessions.
        PlayerEvent.PLAYER_QUIT.register(player -> ServerCombat.forget(player.method_5667()));
    }

    private static void syncConfig(class_3222 player) {
        NetworkManager.sendToPlayer(player, new ConfigSyncS2C(CleanCombosConfig.localAsJson()));
    }
}
