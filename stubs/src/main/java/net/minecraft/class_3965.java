// Stand-in for Minecraft's BlockHitResult (intermediary class_3965).
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2338 blockPos;

    /**
     * Takes the type directly and has no side.
     */
    public class_3965(class_240 type, class_243 pos, class_2338 blockPos) {
        super(type, pos);
        this.blockPos = blockPos;
    }

    public class_2338 method_17777() { return blockPos; }
}
