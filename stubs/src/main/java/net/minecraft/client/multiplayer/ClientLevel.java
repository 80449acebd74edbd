// Stand-in for Minecraft's ClientLevel: the world the client sees, here only its registries.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;

public class ClientLevel {
    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }
}
