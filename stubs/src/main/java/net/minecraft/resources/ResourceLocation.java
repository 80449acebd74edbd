// Stand-in for Minecraft's ResourceLocation: a namespaced id such as minecraft:diamond.
package net.minecraft.resources;

import org.jetbrains.annotations.Nullable;

public final class ResourceLocation {
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        if (!valid(namespace, false) || !valid(path, true)) {
            // Throws IllegalArgumentException here, where Minecraft throws its
            // ResourceLocationException.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in location: " + namespace + ":" + path);
        }
        return new ResourceLocation(namespace, path);
    }

    /** Null for malformed text; a bare path takes the minecraft namespace. */
    @Nullable
    public static ResourceLocation tryParse(String text) {
        int colon = text.indexOf(':');
        String namespace = colon >= 0 ? text.substring(0, colon) : "minecraft";
        String path = colon >= 0 ? text.substring(colon + 1) : text;
        if (namespace.isEmpty()) namespace = "minecraft";
        return valid(namespace, false) && valid(path, true) && !path.isEmpty() ? new ResourceLocation(namespace, path) : null;
    }

    private static boolean valid(String part, boolean slashes) {
        for (int i = 0; i < part.length(); i++) {
            char c = part.charAt(i);
            boolean ok = c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-' || slashes && c == '/';
            if (!ok) return false;
        }
        return true;
    }

    public String getNamespace() {
        return namespace;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }
}
