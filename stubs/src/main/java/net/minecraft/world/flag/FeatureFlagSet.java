// Stand-in for Minecraft's FeatureFlagSet: experimental features, none of which exist here.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    public static final FeatureFlagSet VANILLA = new FeatureFlagSet();

    private FeatureFlagSet() {}
}
