// Stand-in for Minecraft's BufferAllocator (intermediary class_9799).
package net.minecraft;

public class class_9799 {
    private final int capacity;
    private int used;

    public class_9799(int capacity) {
        this.capacity = capacity;
    }

    /** Takes room for the given bytes in the current batch, refusing when it would overflow. */
    void reserve(int bytes) {
        if (used + bytes > capacity) {
            throw new IllegalStateException("BufferAllocator overflow: batch needs " + (used + bytes)
                    + " bytes, capacity " + capacity);
        }
        used += bytes;
    }

    void reset() {
        used = 0;
    }
}
