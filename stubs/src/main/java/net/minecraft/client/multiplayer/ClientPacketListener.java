// Stand-in for Minecraft's ClientPacketListener: the client's connection, here only its enabled features.
package net.minecraft.client.multiplayer;

import net.minecraft.world.flag.FeatureFlagSet;

public class ClientPacketListener {
    public FeatureFlagSet enabledFeatures() {
        return FeatureFlagSet.VANILLA;
    }
}
