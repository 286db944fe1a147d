// Stand-in for Minecraft's Identifier (intermediary class_2960): namespace:path, validated as Minecraft does.
package net.minecraft;

public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_60655(String namespace, String path) { // of(namespace, path)
        if (!validNamespace(namespace) || !validPath(path)) {
            // This throws IllegalArgumentException, while Minecraft throws its
            // InvalidIdentifierException here.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        }
        return new class_2960(namespace, path);
    }

    public static class_2960 method_12829(String id) { // tryParse: null when invalid
        if (id == null) return null;
        int colon = id.indexOf(':');
        String namespace = colon >= 0 ? id.substring(0, colon) : "minecraft";
        String path = colon >= 0 ? id.substring(colon + 1) : id;
        if (colon == 0) namespace = "minecraft";
        return validNamespace(namespace) && validPath(path) ? new class_2960(namespace, path) : null;
    }

    public String method_12836() { // getNamespace
        return namespace;
    }

    public String method_12832() { // getPath
        return path;
    }

    private static boolean validNamespace(String namespace) {
        return namespace != null && namespace.chars().allMatch(c -> c == '_' || c == '-' || c == '.'
                || c >= 'a' && c <= 'z' || c >= '0' && c <= '9');
    }

    private static boolean validPath(String path) {
        return path != null && path.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c == '/'
                || c >= 'a' && c <= 'z' || c >= '0' && c <= '9');
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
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
