package com.drarania;

import com.drarania.command.AdminStoreCommand;
import com.drarania.command.StoreCommand;
import com.drarania.log.PurchaseLog;
import com.drarania.network.MarketNetwork;
import com.drarania.store.StoreManager;
import com.mojang.logging.LogUtils;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.slf4j.Logger;

/**
 * The Adventurer's Market. This class only starts things and tears them down;
 * the actual work lives in the store and command packages
 */
@Mod(DraraNia.MOD_ID)
public class DraraNia {
    /**
     * Also used as the namespace for the config, the payloads and the purchase log folder.
     */
    public static final String MOD_ID = "adventurers_market";
    public static final Logger LOGGER = LogUtils.getLogger();

    public DraraNia(IEventBus modBus, ModContainer container) {
        // COMMON config is loaded on both client and server, so MarketConfig values can be read
        // from either side.
        container.registerConfig(ModConfig.Type.COMMON, MarketConfig.SPEC);
        // Network payloads
        modBus.addListener(MarketNetwork::register);

        // Command, server lifecycle and player events fire on the game bus, not on the mod bus
        // used for payloads above.
        NeoForge.EVENT_BUS.addListener(DraraNia::onRegisterCommands);
        NeoForge.EVENT_BUS.addListener(DraraNia::onServerStarted);
        NeoForge.EVENT_BUS.addListener(DraraNia::onServerStopped);
        NeoForge.EVENT_BUS.addListener(DraraNia::onLoggedOut);
    }

    /** Forgets the network state of a player who disconnects. */
    private static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only server-side players carry network state, so a client-side logout is ignored.
        if (event.getEntity() instanceof ServerPlayer player) MarketNetwork.forget(player);
    }

    private static void onRegisterCommands(RegisterCommandsEvent event) {
        StoreCommand.register(event.getDispatcher());
        AdminStoreCommand.register(event.getDispatcher());
    }

    /** Reads the store and starts the purchase log when the server comes up. */
    private static void onServerStarted(ServerStartedEvent event) {
        // The store is loaded before the log starts, so the log is never running without a store.
        StoreManager.load(event.getServer());
        PurchaseLog.start();
    }

    private static void onServerStopped(ServerStoppedEvent event) {
        // Stops in the reverse order of start-up.
        PurchaseLog.stop();
        StoreManager.unload();
    }
}
