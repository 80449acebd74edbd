// Stand-in for Minecraft's RegistryAccess: the game's registries, which here are all built in.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILT_IN = new RegistryAccess() {};
}
