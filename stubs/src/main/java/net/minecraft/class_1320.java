// Stand-in for Minecraft's EntityAttribute (intermediary class_1320): an id, a default and the clamp range.
package net.minecraft;

public record class_1320(class_2960 id, double defaultValue, double min, double max) {
    public double clamp(double value) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
