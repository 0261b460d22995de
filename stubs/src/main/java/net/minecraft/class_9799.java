// Stand-in for Minecraft's BufferAllocator (intermediary class_9799): the immediate's vertex memory; here batches keep their vertices in growing lists.
package net.minecraft;

public class class_9799 {
    public class_9799(int initialSize) {
    }
}
