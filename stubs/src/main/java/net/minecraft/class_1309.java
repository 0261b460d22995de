// Stand-in for Minecraft's LivingEntity (intermediary class_1309): health, attributes, hands, damage and death.
package net.minecraft;

import standin.Game;

public class class_1309 extends class_1297 {
    private final class_5131 attributes = new class_5131();
    private float health;
    private float lastDamageTaken;
    private int deathTime;
    private class_1799 lastMain = class_1799.field_8037;
    protected class_1799 mainHand = class_1799.field_8037;
    protected class_1799 offHand = class_1799.field_8037;
    protected class_1306 mainArm = class_1306.field_6183;
    public float field_6283;
    public int lastAttackedTicks;
    public final class_8080 field_42108 = new class_8080();

    public class_1309(class_1937 world, String typeKey, float width, float height) {
        super(world, typeKey, width, height);
        // Only max health is added here, while Minecraft fills each living entity's attributes
        // from the defaults of its type.
        attributes.add(class_5134.field_23716, 20.0);
        health = 20.0f;
    }

    public class_5131 method_6127() { return attributes; }
    public class_1324 method_5996(class_6880<class_1320> attribute) { return attributes.method_45329(attribute); }
    public double method_45325(class_6880<class_1320> attribute) { return attributes.method_26852(attribute); }

    public float method_6032() { return health; }
    public float method_6063() { return (float) method_45325(class_5134.field_23716); }
    @Override
    public boolean method_5805() { return super.method_5805() && health > 0.0f; }

    public class_1799 method_6047() { return mainHand; }
    public class_1799 method_6079() { return offHand; }
    public void setStackInHand(boolean main, class_1799 stack) {
        if (main) mainHand = stack; else offHand = stack;
        updateEquipmentModifiers();
    }
    public class_1306 method_6068() { return mainArm; }
    /**
     * Always false, unlike Minecraft, which checks the entity's active effects; the four checks
     * below are likewise fixed at false rather than read from the entity's state.
     */
    public boolean method_6059(class_6880<class_1291> effect) { return false; }
    public boolean method_6101() { return false; }
    public boolean method_6128() { return false; }
    public boolean method_6115() { return false; }
    public boolean method_6113() { return false; }

    /** Body turning toward the head; a mixin may take it over. Returns the head rotation kept. */
    public float turnHead(float bodyRotation, float headRotation) {
        float delta = class_3532.method_15393(bodyRotation - field_6283);
        field_6283 += delta * 0.3f;
        float headOffset = class_3532.method_15363(class_3532.method_15393(method_36454() - field_6283), -75f, 75f);
        field_6283 = method_36454() - headOffset;
        return headRotation;
    }

    /** The main-hand stack's attribute modifiers follow the stack in hand, as equipment changes do. */
    protected void updateEquipmentModifiers() {
        if (mainHand != lastMain) {
            lastMain.method_57354(class_1304.field_6173, (a, m) -> {
                if (attributes.method_45331(a)) attributes.method_45329(a).method_6200(m.comp_2447());
            });
            mainHand.method_57354(class_1304.field_6173, (a, m) -> {
                if (attributes.method_45331(a)) attributes.method_45329(a).method_55696(m);
            });
            lastMain = mainHand;
        }
    }

    public boolean method_5643(class_1282 source, float amount) {
        if (world.method_8608() || !method_5805()) return false;
        if (field_6008 > 10) {
            if (amount <= lastDamageTaken) return false;
            float taken = amount - lastDamageTaken;
            lastDamageTaken = amount;
            amount = taken;
        } else {
            lastDamageTaken = amount;
            field_6008 = 20;
        }
        // Health drops by the whole amount with no armor, enchantment or effect reduction, unlike
        // Minecraft, which reduces the damage before taking it from health.
        health = Math.max(0.0f, health - amount);
        Game.print(String.format(java.util.Locale.ROOT, "damage: %s took %.2f (health %.2f/%.1f)",
                this, amount, health, method_6063()));
        if (health <= 0.0f) {
            Game.print("death: " + source.getDeathMessage(this).getString());
        }
        return true;
    }

    public void setHealth(float health) { this.health = health; }

    @Override
    public void tick() {
        float step = (float) Math.sqrt((x - prevX) * (x - prevX) + (z - prevZ) * (z - prevZ));
        super.tick();
        updateEquipmentModifiers();
        turnHead(method_36454(), method_36454());
        lastAttackedTicks++;
        if (field_6008 > 0) field_6008--;
        field_42108.update(step);
        if (health <= 0.0f && ++deathTime >= 20) method_31472();
    }

    @Override
    public void copyFrom(class_1297 other) {
        super.copyFrom(other);
        if (other instanceof class_1309 living) {
            health = living.health;
        }
    }
}
