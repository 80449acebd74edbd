// Stand-in for NeoForge's NeoForge class: the game event bus.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    private NeoForge() {}

    /** Not final here: the host starts a fresh game, with a fresh bus, for each run in one JVM. */
    public static IEventBus EVENT_BUS = BusBuilder.builder().build();
}
