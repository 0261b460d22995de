// Stand-in for Minecraft's PacketByteBuf (intermediary class_2540): a growable byte array with read and write indexes.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_2540 {
    private byte[] data;
    private int readerIndex;
    private int writerIndex;

    public class_2540() {
        this.data = new byte[32];
    }

    /** A buffer holding these bytes, ready to read. */
    public class_2540(byte[] bytes) {
        this.data = bytes.clone();
        this.writerIndex = bytes.length;
    }

    /** The readable bytes (all that was written, before any read). */
    public byte[] toByteArray() {
        return Arrays.copyOfRange(data, readerIndex, writerIndex);
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    private void put(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, Math.max(32, data.length * 2));
        data[writerIndex++] = (byte) b;
    }

    private int take() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("read past the end (" + writerIndex + " bytes)");
        }
        return data[readerIndex++] & 0xFF;
    }

    /** VarInt: 7 bits a byte, low bits first, high bit set while more follow. */
    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            put((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        put(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            int b = take();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public class_2540 method_52941(float value) {
        int bits = Float.floatToIntBits(value);
        put(bits >>> 24);
        put(bits >>> 16);
        put(bits >>> 8);
        put(bits);
        return this;
    }

    public float readFloat() {
        return Float.intBitsToFloat(take() << 24 | take() << 16 | take() << 8 | take());
    }

    public class_2540 method_52964(boolean value) {
        put(value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() {
        return take() != 0;
    }

    public class_2540 method_10817(Enum<?> value) {
        return method_10804(value.ordinal());
    }

    public <T extends Enum<T>> T method_10818(Class<T> type) {
        T[] values = type.getEnumConstants();
        int ordinal = method_10816();
        if (ordinal < 0 || ordinal >= values.length) {
            throw new IllegalStateException("No " + type.getSimpleName() + " with ordinal " + ordinal);
        }
        return values[ordinal];
    }

    /** VarInt byte length, then UTF-8. */
    public class_2540 method_10788(String value, int maxLength) {
        // An over-long string throws IllegalArgumentException here, where Minecraft's string
        // encoding throws Netty's EncoderException.
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too long (" + value.length() + " > " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        for (byte b : bytes) put(b);
        return this;
    }

    public String method_10800(int maxLength) {
        int length = method_10816();
        // Both limit checks throw IllegalStateException here, where Minecraft throws Netty's
        // DecoderException.
        if (length < 0 || length > maxLength * 3) {
            throw new IllegalStateException("String byte length " + length + " over the limit of " + maxLength * 3);
        }
        // Too few readable bytes throws IndexOutOfBoundsException here, where Minecraft throws
        // DecoderException.
        if (length > readableBytes()) throw new IndexOutOfBoundsException("String of " + length + " bytes past the end");
        String value = new String(data, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        if (value.length() > maxLength) {
            throw new IllegalStateException("String too long (" + value.length() + " > " + maxLength + ")");
        }
        return value;
    }

    /** VarInt length, then each value as a VarInt. */
    public class_2540 method_10806(int[] values) {
        method_10804(values.length);
        for (int v : values) method_10804(v);
        return this;
    }

    public int[] method_10787() {
        int length = method_10816();
        if (length < 0 || length > readableBytes()) {
            throw new IllegalStateException("Int array of " + length + " over the " + readableBytes() + " readable bytes");
        }
        int[] values = new int[length];
        for (int i = 0; i < length; i++) values[i] = method_10816();
        return values;
    }
}
