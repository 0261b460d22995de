// Stand-in for Minecraft's Identifier (intermediary class_2960).
package net.minecraft;

public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_60655(String namespace, String path) {
        String full = namespace + ":" + path;
        return new class_2960(check(namespace, false, full), check(path, true, full));
    }

    public static class_2960 method_60656(String path) {
        return method_60655("minecraft", path);
    }

    /** Parses "namespace:path" (no namespace, or an empty one, means minecraft); throws on invalid characters. */
    public static class_2960 method_60654(String id) {
        int colon = id.indexOf(':');
        if (colon < 0) return method_60656(id);
        return method_60655(colon == 0 ? "minecraft" : id.substring(0, colon), id.substring(colon + 1));
    }

    public static class_2960 method_12829(String id) {
        try {
            return method_60654(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String check(String part, boolean isPath, String full) {
        for (int i = 0; i < part.length(); i++) {
            char c = part.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '.' || c == '-'
                    || (isPath && c == '/');
            if (!ok) {
                // Throws IllegalArgumentException here, where Minecraft throws its own
                // InvalidIdentifierException, a RuntimeException.
                throw new IllegalArgumentException("Non [a-z0-9_.-" + (isPath ? "/" : "") + "] character in "
                        + (isPath ? "path" : "namespace") + " of location: " + full);
            }
        }
        return part;
    }

    public String method_12836() {
        return namespace;
    }

    public String method_12832() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
