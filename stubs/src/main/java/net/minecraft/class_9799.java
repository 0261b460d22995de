// Stand-in for Minecraft's BufferAllocator (intermediary class_9799): the batch's bytes, growing past its initial size.
package net.minecraft;

public class class_9799 {
    private int capacity;
    private int used;

    public class_9799(int capacity) {
        this.capacity = capacity;
    }

    /** Takes room for the given bytes in the current batch, doubling the buffer when it runs out. */
    void reserve(int bytes) {
        while (used + bytes > capacity) capacity *= 2;
        used += bytes;
    }

    void reset() {
        used = 0;
    }
}
