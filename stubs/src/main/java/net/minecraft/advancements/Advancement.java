// Stand-in for Minecraft's Advancement: hidden ones, such as recipe unlocks, have no display.
package net.minecraft.advancements;

import java.util.Optional;

public record Advancement(Optional<DisplayInfo> display) {}
