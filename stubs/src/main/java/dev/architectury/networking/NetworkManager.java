// Stand-in for Architectury's NetworkManager: payload types, receivers and sends, encoded to bytes through the codecs.
package dev.architectury.networking;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class NetworkManager {
    public enum Side { S2C, C2S }

    @FunctionalInterface
    public interface NetworkReceiver<T> {
        void receive(T value, PacketContext context);
    }

    /**
     * Only player and queue here; Architectury's context also reports the environment and registry
     * access.
     */
    public interface PacketContext {
        class_1657 getPlayer();

        void queue(Runnable runnable);
    }

    /** The host's connections: where encoded payloads go. */
    public interface Transport {
        void toServer(class_2960 channel, byte[] bytes);

        void toPlayer(class_3222 player, class_2960 channel, byte[] bytes);
    }

    private record Receiver<T extends class_8710>(class_9139<class_9129, T> codec, NetworkReceiver<T> receiver) {
    }

    private static final Map<class_2960, Receiver<?>> C2S = new HashMap<>();
    private static final Map<class_2960, Receiver<?>> S2C = new HashMap<>();
    private static final Map<class_2960, class_9139<class_9129, ?>> S2C_TYPES = new HashMap<>();
    private static Transport transport;

    private NetworkManager() {
    }

    /**
     * setTransport and receive have no Architectury counterpart; the host calls them to carry and
     * deliver bytes.
     */
    public static void setTransport(Transport hostTransport) {
        transport = hostTransport;
    }

    public static <T extends class_8710> void registerReceiver(Side side, class_8710.class_9154<T> id,
            class_9139<class_9129, T> codec, NetworkReceiver<T> receiver) {
        (side == Side.C2S ? C2S : S2C).put(id.comp_2242(), new Receiver<>(codec, receiver));
        if (side == Side.S2C) S2C_TYPES.put(id.comp_2242(), codec);
    }

    public static <T extends class_8710> void registerS2CPayloadType(class_8710.class_9154<T> id,
            class_9139<class_9129, T> codec) {
        S2C_TYPES.put(id.comp_2242(), codec);
    }

    public static void sendToServer(class_8710 payload) {
        class_2960 channel = payload.method_56479().comp_2242();
        Receiver<?> receiver = C2S.get(channel);
        if (receiver == null) throw new IllegalStateException("No C2S payload type " + channel);
        transport.toServer(channel, encode(receiver.codec(), payload));
    }

    public static void sendToPlayer(class_3222 player, class_8710 payload) {
        class_2960 channel = payload.method_56479().comp_2242();
        class_9139<class_9129, ?> codec = S2C_TYPES.get(channel);
        if (codec == null) throw new IllegalStateException("Unknown S2C payload type " + channel);
        transport.toPlayer(player, channel, encode(codec, payload));
    }

    /** Decodes bytes that arrived on a connection and hands them to the receiver on that side. */
    public static void receive(Side side, class_2960 channel, byte[] bytes, PacketContext context) {
        Receiver<?> receiver = (side == Side.C2S ? C2S : S2C).get(channel);
        if (receiver == null) throw new IllegalStateException("No receiver for " + channel);
        deliver(receiver, bytes, context);
    }

    private static <T extends class_8710> void deliver(Receiver<T> receiver, byte[] bytes, PacketContext context) {
        class_9129 buf = new class_9129(bytes);
        T value = receiver.codec().decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException(buf.readableBytes() + " bytes left after the payload");
        receiver.receiver().receive(value, context);
    }

    @SuppressWarnings("unchecked")
    private static <T> byte[] encode(class_9139<class_9129, T> codec, Object payload) {
        class_9129 buf = new class_9129();
        codec.encode(buf, (T) payload);
        return buf.toByteArray();
    }
}
