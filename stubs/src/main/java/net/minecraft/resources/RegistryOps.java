// Stand-in for Minecraft's RegistryOps: a data format that also knows the registries.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.HolderLookup;

public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;

    /** The registries here are all built in and looked up directly, so only the format is kept. */
    public RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider registries) {
        this.delegate = delegate;
    }

    @Override
    public JsonElement toJson(T value) {
        return delegate.toJson(value);
    }

    @Override
    public T fromJson(JsonElement json) {
        return delegate.fromJson(json);
    }
}
