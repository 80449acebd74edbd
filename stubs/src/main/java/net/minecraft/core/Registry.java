// Stand-in for Minecraft's Registry: values by id and ids by value, in registration order.
package net.minecraft.core;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();
    private final ResourceLocation defaultKey;

    public Registry(String defaultKey) {
        this.defaultKey = ResourceLocation.fromNamespaceAndPath("minecraft", defaultKey);
    }

    public T register(String path, T value) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", path);
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    /** Values that were never registered read as the default key, as air does for items. */
    public ResourceLocation getKey(T value) {
        return byValue.getOrDefault(value, defaultKey);
    }

    @Nullable
    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    public Collection<T> values() {
        return byId.values();
    }
}
