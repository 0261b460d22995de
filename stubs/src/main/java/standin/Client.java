// Stand-in host: the game client's tick and frame around the stand-in MinecraftClient (loaded only when a client runs).
package standin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Queue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import dev.architectury.event.events.client.ClientCommandRegistrationEvent;
import dev.architectury.event.events.client.ClientCommandRegistrationEvent.ClientCommandSourceStack;
import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.event.events.client.ClientTooltipEvent;
import dev.architectury.networking.NetworkManager;
import dev.solbevan.atlasvfx.FxWorld;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_7157;
import net.minecraft.class_743;
import net.minecraft.class_745;
import net.minecraft.class_746;
import net.minecraft.class_765;
import net.minecraft.class_898;
import net.minecraft.class_9779;
import net.minecraft.class_9799;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

final class Client {
    private record Packet(class_2960 channel, byte[] bytes) {
    }

    final class_310 mc;
    final class_638 world = new class_638();
    final class_746 player;
    private final Queue<Packet> inbox = new ArrayDeque<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final CommandDispatcher<ClientCommandSourceStack> commands = new CommandDispatcher<>();
    private final class_898 entityRenderer = new class_898();
    private final class_4597.class_4598 entityBuffers = class_4597.method_22991(new class_9799(1 << 16));
    private final class_4184 camera = new class_4184();
    private boolean attackHeld;

    Client(Game game, class_3222 serverPlayer) {
        mc = new class_310(id -> game.serverTask(() -> {
            class_1297 target = serverPlayer.method_37908().method_8469(id);
            if (target != null) serverPlayer.method_7324(target);
        }));
        player = new class_746(world, serverPlayer.name(), new class_743(mc.field_1690));
        player.method_5838(serverPlayer.method_5628());
        player.method_5826(serverPlayer.method_5667());
        world.addEntity(player);
        mc.field_1724 = player;
        mc.field_1687 = world;
        ClientCommandRegistrationEvent.EVENT.invoker().register(commands, new class_7157() {
        });
    }

    void receive(class_2960 channel, byte[] bytes) {
        inbox.add(new Packet(channel, bytes));
    }

    /** A new entity the server told this client about. */
    void track(class_1297 serverEntity) {
        class_1297 copy = Game.create(world, serverEntity);
        copy.method_5838(serverEntity.method_5628());
        copy.method_5826(serverEntity.method_5667());
        copy.copyFrom(serverEntity);
        copy.resetPrev();
        world.addEntity(copy);
    }

    void attack() {
        mc.doAttack();
        attackHeld = true;
    }

    /** The client's tick; its player's movement goes to the server after its packets, through {@link #sendMovement}. */
    void tick() {
        NetworkManager.PacketContext context = new NetworkManager.PacketContext() {
            public net.minecraft.class_1657 getPlayer() { return player; }
            public void queue(Runnable runnable) { tasks.add(runnable); }
        };
        while (!inbox.isEmpty()) {
            Packet packet = inbox.poll();
            NetworkManager.receive(NetworkManager.Side.S2C, packet.channel(), packet.bytes(), context);
        }
        while (!tasks.isEmpty()) tasks.poll().run();
        updateCrosshair();
        mc.handleBlockBreaking(attackHeld);
        attackHeld = false;
        for (class_1297 entity : world.entities()) {
            entity.tick();
        }
        player.tickMovement(mc.field_1690.field_1867.method_1434());
        ClientTickEvent.CLIENT_POST.invoker().tick(mc);
        FxWorld.get().tick();
        world.tickTime();
    }

    void sendMovement(class_3222 serverPlayer) {
        serverPlayer.copyFrom(player);
        serverPlayer.field_6017 = player.field_6017;
    }

    /** Takes the server's entity updates, then renders the tick's frame. */
    void update(net.minecraft.class_3218 server) {
        for (class_1297 entity : world.entities()) {
            class_1297 source = server.method_8469(entity.method_5628());
            if (source == null) world.removeEntity(entity.method_5628());
            else if (entity != player) entity.copyFrom(source);
            else player.setHealth(((net.minecraft.class_1309) source).method_6032());
        }
        frame(1.0f);
    }

    /** What the crosshair rests on: the nearest entity within reach, else a block, else nothing. */
    void updateCrosshair() {
        class_243 eye = player.method_33571();
        class_243 look = player.method_5828(1.0f);
        class_3965 block = world.method_17742(new class_3959(eye, eye.method_1019(look.method_1021(4.5)),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        double blockDistance = block.method_17783() == net.minecraft.class_239.class_240.field_1333
                ? 4.5 : block.method_17784().method_1022(eye);
        class_3966 best = null;
        // Reach is fixed at 4.5 for blocks and 3 for entities, whereas Minecraft reads the
        // player's block and entity interaction-range attributes.
        double bestDistance = Math.min(3.0, blockDistance);
        for (class_1297 entity : world.entities()) {
            if (entity == player || !entity.method_5805()) continue;
            Optional<class_243> hit = entity.method_5829().method_992(eye, eye.method_1019(look.method_1021(3.0)));
            if (hit.isPresent() && hit.get().method_1022(eye) <= bestDistance) {
                bestDistance = hit.get().method_1022(eye);
                best = new class_3966(entity, hit.get());
            }
        }
        mc.field_1765 = best != null ? best : block;
    }

    /** Renders one frame: entities, effects, then the world render hooks. */
    List<String> frame(float tickDelta) {
        FrameLog.drain();
        class_243 eye = player.method_30950(tickDelta).method_1031(0, player.method_5751(), 0);
        camera.update(eye, player.method_5705(tickDelta), player.method_5695(tickDelta));
        Matrix4f view = new Matrix4f().rotation(camera.method_23767().conjugate(new Quaternionf()));
        // The field of view is fixed at 70 degrees, whereas Minecraft takes it from the options
        // and applies its FOV effects.
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0),
                (float) mc.method_22683().method_4480() / mc.method_22683().method_4507(), 0.05f, 1024f);
        class_4587 matrices = new class_4587();
        for (class_1297 entity : world.entities()) {
            if (entity == player) continue;
            class_243 at = entity.method_30950(tickDelta);
            // Each entity gets full sky light and no block light, whereas Minecraft samples the
            // light at the entity's position.
            entityRenderer.render(entity, at.field_1352 - eye.field_1352, at.field_1351 - eye.field_1351,
                    at.field_1350 - eye.field_1350, entity.method_5705(tickDelta), tickDelta, matrices, entityBuffers,
                    class_765.method_23687(0, 15));
        }
        // The local player is drawn even in first person, whereas Minecraft skips the camera's
        // entity unless the camera is in third person.
        entityRenderer.render(player, 0, -player.method_5751(), 0, player.method_5705(tickDelta), tickDelta, matrices,
                entityBuffers, class_765.method_23687(0, 15));
        entityBuffers.method_22993();
        FxWorld.get().render(tickDelta);
        WorldRenderContext context = new WorldRenderContext.Frame(matrices, camera, new class_9779(tickDelta), view,
                projection);
        WorldRenderEvents.AFTER_TRANSLUCENT.invoker().afterTranslucent(context);
        WorldRenderEvents.END.invoker().onEnd(context);
        return FrameLog.drain();
    }

    void command(String input) {
        ClientCommandSourceStack source = new ClientCommandSourceStack() {
            public void arch$sendSuccess(java.util.function.Supplier<class_2561> message, boolean broadcast) {
                Game.print("chat: " + message.get().getString());
            }
            public class_746 arch$getPlayer() { return player; }
        };
        try {
            commands.execute(input, source);
        } catch (CommandSyntaxException e) {
            Game.print("chat: " + e.getMessage());
        }
    }

    void tooltip(boolean offHand) {
        class_1799 stack = offHand ? player.method_6079() : player.method_6047();
        List<class_2561> lines = new ArrayList<>();
        lines.add(stack.method_7954());
        // The tooltip type is always basic, whereas Minecraft picks the advanced type when
        // advanced tooltips are switched on.
        ClientTooltipEvent.ITEM.invoker().append(stack, lines, class_1792.class_9635.field_51353, class_1836.BASIC);
        for (class_2561 line : lines) Game.print("tooltip: " + line.getString());
    }

    void quit() {
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.invoker().quit(player);
        mc.field_1724 = null;
        mc.field_1687 = null;
    }

    void block(class_2338 pos, boolean solid) {
        world.setBlock(pos, solid);
    }

    static class_1297 remotePlayer(class_638 world, String name) {
        return new class_745(world, name);
    }
}
