// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): inventory, abilities and the vanilla melee attack.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661();
    private final class_1656 abilities = new class_1656();
    private final String name;
    private boolean spectator;

    protected class_1657(class_1937 world, String name) {
        super(world, "player", 0.6f, 1.8f);
        this.name = name;
        method_6127().add(class_5134.field_23721, 1.0);
        method_6127().add(class_5134.field_23723, 4.0);
        method_6127().add(class_5134.field_47759, 3.0);
    }

    public String name() { return name; }
    public class_1661 method_31548() { return inventory; }
    public class_1656 method_31549() { return abilities; }

    @Override
    public class_1799 method_6047() { return inventory.field_7547.get(inventory.field_7545); }
    @Override
    public class_1799 method_6079() { return inventory.field_7544.get(0); }
    @Override
    public void setStackInHand(boolean main, class_1799 stack) {
        if (main) inventory.field_7547.set(inventory.field_7545, stack); else inventory.field_7544.set(0, stack);
        mainHand = method_6047();
        offHand = method_6079();
        updateEquipmentModifiers();
    }
    @Override
    protected void updateEquipmentModifiers() {
        mainHand = method_6047();
        offHand = method_6079();
        super.updateEquipmentModifiers();
    }

    @Override
    public boolean method_7325() { return spectator; }
    public void setSpectator(boolean spectator) { this.spectator = spectator; }
    @Override
    public float method_5751() { return 1.62f; }
    @Override
    public class_3419 method_5634() { return class_3419.field_15248; }
    @Override
    public class_2561 method_5476() { return class_2561.method_43470(name); }

    /** Attack cooldown progress, from ticks since the last attack against the attack speed. */
    public float method_7261(float baseTime) {
        float cooldown = (float) (1.0 / method_45325(class_5134.field_23723) * 20.0);
        return class_3532.method_15363((lastAttackedTicks + baseTime) / cooldown, 0.0f, 1.0f);
    }

    /** Vanilla melee: attack damage scaled by the cooldown, critical when falling. */
    public void method_7324(class_1297 target) {
        // Only attack damage, cooldown scaling and the critical bonus apply here; Minecraft's
        // attack also adds enchantment damage, knockback, sweeping and the item's post-hit
        // effects.
        if (!target.method_5732() || !(target instanceof class_1309 living)) return;
        float damage = (float) method_45325(class_5134.field_23721);
        float progress = method_7261(0.5f);
        damage *= 0.2f + progress * progress * 0.8f;
        boolean critical = progress > 0.9f && field_6017 > 0.0f && !method_24828() && !method_6101()
                && !method_5799() && !method_6059(class_1294.field_5919) && !method_5765() && !method_5624();
        if (critical) damage *= 1.5f;
        lastAttackedTicks = 0;
        living.method_5643(new class_1282("player", this), damage);
    }
}
