// Stand-in for Minecraft's DamageSource (intermediary class_1282).
package net.minecraft;

public class class_1282 {
    private final String messageId;
    private final class_1297 attacker;

    public class_1282(String messageId, class_1297 attacker) {
        this.messageId = messageId;
        this.attacker = attacker;
    }

    public class_1297 method_5529() { return attacker; }

    /**
     * Only the plain key is built here; Minecraft also chooses the .player and .item variants.
     */
    public class_2561 getDeathMessage(class_1309 killed) {
        String key = "death.attack." + messageId;
        return attacker == null ? class_2561.method_43469(key, killed.method_5476())
                : class_2561.method_43469(key, killed.method_5476(), attacker.method_5476());
    }
}
