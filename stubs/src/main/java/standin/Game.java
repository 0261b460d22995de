// Stand-in host: the game. Starts the mods from fabric.mod.json, then plays typed player actions and prints what the game shows.
package standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;
import dev.architectury.networking.NetworkManager;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1297;
import net.minecraft.class_1531;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_6862;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public final class Game {
    private static boolean started;
    private static Consumer<String> output = System.out::println;

    private record Packet(class_3222 from, class_2960 channel, byte[] bytes) {
    }

    private final boolean dedicated;
    private final MinecraftServer server = new MinecraftServer();
    private final Queue<Packet> inbox = new ArrayDeque<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final class_3222 localPlayer;
    private final Client client;

    private Game(boolean dedicated) {
        this.dedicated = dedicated;
        NetworkManager.setTransport(new NetworkManager.Transport() {
            public void toServer(class_2960 channel, byte[] bytes) {
                inbox.add(new Packet(localPlayer, channel, bytes));
            }

            public void toPlayer(class_3222 player, class_2960 channel, byte[] bytes) {
                // Packets for the local player go straight into this process's client, but packets
                // for any other player are only printed as hex, where the real game would send
                // them over that player's network connection.
                if (player.local && client != null) client.receive(channel, bytes);
                else print("packet to " + player.name() + ": " + channel + " " + HexFormat.of().formatHex(bytes));
            }
        });
        if (dedicated) {
            localPlayer = null;
            client = null;
        } else {
            localPlayer = new class_3222(world(), "Player", true);
            world().spawn(localPlayer);
            client = new Client(this, localPlayer);
            PlayerEvent.PLAYER_JOIN.invoker().join(localPlayer);
        }
    }

    /** Starts a game; the mods' entrypoints run on the first start of this process only. */
    public static Game start(boolean dedicated) {
        System.setProperty("standin.server", Boolean.toString(dedicated));
        if (!started) {
            started = true;
            runEntrypoints("main", dedicated);
            if (!dedicated) runEntrypoints("client", dedicated);
        }
        // No server lifecycle start events such as SERVER_STARTING or SERVER_STARTED are fired
        // here, while a real Architectury server fires them before players join.
        return new Game(dedicated);
    }

    public static void setOutput(Consumer<String> sink) {
        output = sink;
    }

    public static void print(String line) {
        output.accept(line);
    }

    /**
     * Nothing is played: a sound only becomes a printed line with its id, volume, pitch and
     * position.
     */
    public static void sound(class_3414 sound, double x, double y, double z, float volume, float pitch) {
        print(String.format(Locale.ROOT, "sound: %s volume %.2f pitch %.2f at (%.2f, %.2f, %.2f)", sound.comp_3319(),
                volume, pitch, x, y, z));
    }

    public static void main(String[] args) throws Exception {
        boolean dedicated = List.of(args).contains("--server");
        Game game = start(dedicated);
        print(dedicated ? "Dedicated server started" : "Client started; joined as Player");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            print("> " + line);
            try {
                if (!game.run(line.trim())) break;
            } catch (RuntimeException e) {
                print("error: " + e);
            }
        }
    }

    private static void runEntrypoints(String kind, boolean dedicated) {
        try {
            Enumeration<URL> mods = ClassLoader.getSystemResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                JsonObject mod;
                try (InputStream stream = mods.nextElement().openStream()) {
                    mod = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
                }
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has(kind)) continue;
                for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
                    String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                    // Entrypoints are only built through a public no-argument constructor, and an
                    // "adapter" key is ignored; Fabric Loader's default adapter also accepts
                    // "Class::field" and "Class::method" references, which Class.forName here
                    // would reject.
                    Object instance = Class.forName(name).getDeclaredConstructor().newInstance();
                    if (kind.equals("main")) ((ModInitializer) instance).onInitialize();
                    else ((ClientModInitializer) instance).onInitializeClient();
                }
            }
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException("Could not start the mods", e);
        }
    }

    public class_3218 world() {
        return server.method_30002();
    }

    public MinecraftServer server() {
        return server;
    }

    void serverTask(Runnable task) {
        tasks.add(task);
    }

    /** Runs one typed action; false once the game has quit. */
    public boolean run(String line) {
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "hold" -> hold(a);
            case "tag" -> class_6862.bind(class_6862.method_40092(net.minecraft.class_7924.field_41197,
                    class_2960.method_60654(a[2])), class_1802.get(a[1]));
            case "name" -> {
                String text = line.substring(line.indexOf(a[1]) + a[1].length()).trim();
                for (class_1657 p : players()) stack(p, a[1]).method_57379(class_9334.field_49631, class_2561.method_43470(text));
            }
            case "spawn" -> spawn(a);
            case "block" -> {
                class_2338 pos = new class_2338(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                world().setBlock(pos, true);
                if (client != null) client.block(pos, true);
            }
            case "pos" -> client().player.method_5814(d(a[1]), d(a[2]), d(a[3]));
            case "look" -> {
                client().player.method_36456((float) d(a[1]));
                client().player.method_36457((float) d(a[2]));
                client().frame(1.0f);
            }
            case "sprint" -> client().mc.field_1690.field_1867.method_23481(a[1].equals("on"));
            case "forward" -> client().mc.field_1690.field_1894.method_23481(a[1].equals("on"));
            case "ground" -> {
                client().player.method_24830(a[1].equals("on"));
                client().player.field_6017 = a[1].equals("on") ? 0.0f : 1.0f;
            }
            case "attack" -> {
                client().updateCrosshair();
                client().attack();
            }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) tick();
            }
            case "frame" -> client().frame(a.length > 1 ? (float) d(a[1]) : 1.0f).forEach(l -> print("frame: " + l));
            case "tooltip" -> client().tooltip(a[1].equals("off"));
            case "packet" -> inbox.add(new Packet(player(a[1]), class_2960.method_60654(a[2]), HexFormat.of().parseHex(a[3])));
            case "quit" -> {
                if (a.length > 1) {
                    leave(player(a[1]));
                } else {
                    stop();
                    return false;
                }
            }
            default -> {
                if (line.startsWith("/")) client().command(line.substring(1));
                else print("unknown action: " + a[0]);
            }
        }
        return true;
    }

    private Client client() {
        if (client == null) throw new IllegalStateException("no client on a dedicated server");
        return client;
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private List<class_1657> players() {
        List<class_1657> both = new ArrayList<>();
        both.add(localPlayer);
        both.add(client().player);
        return both;
    }

    private static class_1799 stack(class_1657 player, String hand) {
        return hand.equals("off") ? player.method_6079() : player.method_6047();
    }

    private void hold(String[] a) {
        boolean main = !a[1].equals("off");
        if (a.length > 4 && class_1802.get(a[2]) == null) class_1802.register(a[2], d(a[3]), d(a[4]));
        for (class_1657 p : players()) {
            p.setStackInHand(main, a[2].equals("empty") ? class_1799.field_8037 : new class_1799(class_1802.get(a[2])));
        }
    }

    private class_3222 player(String name) {
        for (class_3222 p : world().method_18456()) {
            if (p.name().equals(name)) return p;
        }
        throw new IllegalArgumentException("no player " + name);
    }

    private void spawn(String[] a) {
        int at = a[1].equals("player") ? 3 : 2;
        class_1297 entity = switch (a[1]) {
            case "zombie" -> new class_1642(world());
            case "armor_stand" -> new class_1531(world());
            case "player" -> new class_3222(world(), a[2], false);
            default -> throw new IllegalArgumentException("unknown entity " + a[1]);
        };
        float yaw = a.length > at + 3 ? (float) d(a[at + 3]) : 0f;
        float pitch = a.length > at + 4 ? (float) d(a[at + 4]) : 0f;
        entity.method_5808(d(a[at]), d(a[at + 1]), d(a[at + 2]), yaw, pitch);
        world().spawn(entity);
        if (client != null) client.track(entity);
        print("spawned " + entity);
        if (entity instanceof class_3222 player) PlayerEvent.PLAYER_JOIN.invoker().join(player);
    }

    /** The client-side entity for a server entity. */
    static class_1297 create(class_1937 world, class_1297 serverEntity) {
        if (serverEntity instanceof class_3222 player) {
            return Client.remotePlayer((net.minecraft.class_638) world, player.name());
        }
        if (serverEntity instanceof class_1531) return new class_1531(world);
        return new class_1642(world);
    }

    private void leave(class_3222 player) {
        PlayerEvent.PLAYER_QUIT.invoker().quit(player);
        world().removeEntity(player.method_5628());
        if (client != null) client.world.removeEntity(player.method_5628());
    }

    private void stop() {
        if (client != null) {
            client.quit();
            PlayerEvent.PLAYER_QUIT.invoker().quit(localPlayer);
        }
        // Only SERVER_STOPPED is fired, with no SERVER_STOPPING before it as a real Architectury
        // server would fire.
        LifecycleEvent.SERVER_STOPPED.invoker().stateChanged(server);
    }

    /** One game tick: the client's tick, its packets and then its movement sent up, the server's tick, then entity updates sent down. */
    public void tick() {
        if (client != null) client.tick();
        while (!inbox.isEmpty()) {
            Packet packet = inbox.poll();
            NetworkManager.PacketContext context = new NetworkManager.PacketContext() {
                public class_1657 getPlayer() { return packet.from(); }
                public void queue(Runnable runnable) { tasks.add(runnable); }
            };
            NetworkManager.receive(NetworkManager.Side.C2S, packet.channel(), packet.bytes(), context);
        }
        while (!tasks.isEmpty()) tasks.poll().run();
        if (client != null) client.sendMovement(localPlayer);
        world().tickTime();
        for (class_1297 entity : world().entities()) {
            entity.tick();
            if (entity instanceof class_1657 player) TickEvent.PLAYER_POST.invoker().tick(player);
            if (entity.method_31481()) world().removeEntity(entity.method_5628());
        }
        TickEvent.SERVER_POST.invoker().tick(server);
        if (client != null) client.update(world());
    }
}
