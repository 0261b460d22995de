// Stand-in for Minecraft's RegistryEntry (intermediary class_6880): wraps one value, equal by identity.
package net.minecraft;

public final class class_6880<T> {
    private final T value;

    private class_6880(T value) {
        this.value = value;
    }

    public static <T> class_6880<T> of(T value) {
        return new class_6880<>(value);
    }

    public T value() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
