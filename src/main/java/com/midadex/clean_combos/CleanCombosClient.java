/*
 * Sets up the client side at startup. init registers the client lookups with the API, loads client
 * config, and registers receivers for three server payloads. Each receiver queues its work onto
 * the game thread before touching combat or config state. It also hooks the client tick, tooltips,
 * disconnect cleanup, two player animation layers and a /clean_combos command with debug and item
 * subcommands. renderWorld and onWorldRendered are entry points for rendering code to call each
 * frame. Trails and the debug overlay are drawn in the first, and the camera matrices are captured
 * for screen projection in the second.
 */
package com.midadex.clean_combos;

import com.midadex.clean_combos.api.CleanCombosApi;
import com.midadex.clean_combos.client.ClientCombat;
import com.midadex.clean_combos.client.WeaponTooltip;
import com.midadex.clean_combos.client.anim.IdleStanceAnimation;
import com.midadex.clean_combos.client.anim.ProceduralSwingAnimation;
import com.midadex.clean_combos.client.debug.SwingDebugOverlay;
import com.midadex.clean_combos.client.targeting.ScreenProjector;
import com.midadex.clean_combos.client.trail.TrailEffects;
import com.midadex.clean_combos.combat.Moveset;
import com.midadex.clean_combos.combat.WeaponType;
import com.midadex.clean_combos.config.CleanCombosClientConfig;
import com.midadex.clean_combos.config.CleanCombosConfig;
import com.midadex.clean_combos.network.AttackStartS2C;
import com.midadex.clean_combos.network.ConfigSyncS2C;
import com.midadex.clean_combos.network.HitstopS2C;

import dev.architectury.event.events.client.ClientCommandRegistrationEvent;
import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.event.events.client.ClientTooltipEvent;
import dev.architectury.networking.NetworkManager;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import java.util.Locale;

import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_746;

import org.joml.Matrix4f;

/** Client-side entry point: network receivers, animation layers, render hooks and client-only commands. */
public final class CleanCombosClient {
    /**
     * Priority of the swing layer. The idle stance layer uses one below it, 1499, so the swing
     * layer sits directly above it.
     */
    private static final int ANIMATION_LAYER_PRIORITY = 1500;

    private CleanCombosClient() {
    }

    public static void init() {
        // Lets the API answer client-side queries from the client's own sessions. Installed before anything ticks.
        CleanCombosApi.installClient(ClientCombat::sessionFor, ClientCombat::comboFor);
        // Client config loads after the API hooks are installed and before any receiver can fire.
        CleanCombosClientConfig.load();

        // Remote attack starts and hitstops from the server are applied to the client's own combat
        // state on the game thread.
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, AttackStartS2C.ID, AttackStartS2C.CODEC,
                (AttackStartS2C payload, NetworkManager.PacketContext context) ->
                        context.queue(() -> ClientCombat.onRemoteStart(payload)));

        NetworkManager.registerReceiver(NetworkManager.Side.S2C, HitstopS2C.ID, HitstopS2C.CODEC,
                (HitstopS2C payload, NetworkManager.PacketContext context) ->
                        context.queue(() -> ClientCombat.onRemoteHitstop(payload)));

        // The server's config JSON arrives once per join and is layered over local values until
        // the player quits.
        NetworkManager.registerReceiver(NetworkManager.Side.S2C, ConfigSyncS2C.ID, ConfigSyncS2C.CODEC,
                (ConfigSyncS2C payload, NetworkManager.PacketContext context) ->
                        context.queue(() -> CleanCombosConfig.applyServerJson(payload.json())));

        // ClientCombat advances once per client tick, after the tick's other work.
        ClientTickEvent.CLIENT_POST.register(ClientCombat::tick);

        // Adds weapon details to item tooltips.
        ClientTooltipEvent.ITEM.register((stack, lines, context, type) -> WeaponTooltip.append(stack, lines));

        // On disconnect, the client's combat sessions and projection state are dropped along with
        // the server config, so nothing from one world leaks into the next.
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.register(player -> {
            ClientCombat.reset();
            ScreenProjector.reset();
            // The server values ride on the connection, and the next world must not inherit them.
            CleanCombosConfig.clearServerValues();
        });

        // The swing layer sits just above the idle stance layer.
        PlayerAnimationAccess.REGISTER_ANIMATION_EVENT.register((player, stack) -> {
            // Both layers are created per player, so every player the client animates gets its own
            // idle and swing layer.
            stack.addAnimLayer(ANIMATION_LAYER_PRIORITY - 1, new IdleStanceAnimation(player));
            stack.addAnimLayer(ANIMATION_LAYER_PRIORITY, new ProceduralSwingAnimation(player));
        });

        ClientCommandRegistrationEvent.EVENT.register((dispatcher, registry) ->
                dispatcher.register(ClientCommandRegistrationEvent.literal("clean_combos")
                        .then(ClientCommandRegistrationEvent.literal("debug").executes(context -> {
                            // toggle flips the overlay and returns the new state, which is echoed
                            // back to the player.
                            boolean on = SwingDebugOverlay.toggle();
                            context.getSource().arch$sendSuccess(
                                    () -> class_2561.method_43470("Swing debug overlay " + (on ? "on" : "off")), false);
                            return 1;
                        }))
                        .then(ClientCommandRegistrationEvent.literal("item").executes(context -> {
                            // Prints the main and off hand descriptions, then the swing layer's
                            // debug line. If no swing layer exists for the local player, it prints
                            // a fallback message instead.
                            class_746 player = context.getSource().arch$getPlayer();
                            context.getSource().arch$sendSuccess(
                                    () -> class_2561.method_43470("Main hand: ").method_10852(describe(player.method_6047())), false);
                            context.getSource().arch$sendSuccess(
                                    () -> class_2561.method_43470("Off hand: ").method_10852(describe(player.method_6079())), false);
                            // layerFor can return null, for example before the animation event has
                            // added layers for this player.
                            ProceduralSwingAnimation layer = ProceduralSwingAnimation.layerFor(player);
                            String line = layer != null ? layer.debugLine() : "no animation layer for the local player";
                            context.getSource().arch$sendSuccess(() -> class_2561.method_43470(line), false);
                            return 1;
                        }))));
    }

    /**
     * Builds a line of the form "<translated type> (<id>), <moveset> moveset". For example, a
     * moveset named SLASH gives "... (sword), slash moveset", while an item with no moveset ends
     * in "left to vanilla".
     */
    private static class_2561 describe(class_1799 stack) {
        WeaponType type = CleanCombosApi.weaponType(stack);
        Moveset moveset = CleanCombosApi.moveset(stack);
        return class_2561.method_43471(type.translationKey()).method_27693(" (" + type.id() + "), ")
                .method_10852(moveset != null
                        ? class_2561.method_43470(moveset.name().toLowerCase(Locale.ROOT) + " moveset")
                        : class_2561.method_43470("left to vanilla"));
    }

    public static void renderWorld(class_4587 matrices, class_4184 camera, float tickDelta) {
        TrailEffects.render(matrices, camera, tickDelta);
        SwingDebugOverlay.render(matrices, camera, tickDelta);
    }

    public static void onWorldRendered(Matrix4f view, Matrix4f projection, class_243 cameraPos) {
        ScreenProjector.capture(view, projection, cameraPos);
    }
}
