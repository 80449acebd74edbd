/*
 * Wires the store and admin packets into NeoForge's payload registrar and handles the server side
 * of purchases. Client-bound payloads are passed to ClientPayloads through enqueueWork.
 * Server-bound ones are first checked to come from a ServerPlayer, then handed to PurchaseService
 * or AdminService. A Buy packet passes a per-player tick cooldown kept in LAST_BUY before reaching
 * PurchaseService.buy, and its outcome returns as a Result packet. viewFor turns the StoreManager
 * catalogue into a per-player StoreView, which openFor and broadcastRefresh send out.
 */
package com.drarania.network;

import com.drarania.client.ClientPayloads;
import com.drarania.store.PurchaseService;
import com.drarania.store.StoreCategory;
import com.drarania.store.StoreManager;
import com.drarania.store.StoreProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Payload registration and handlers. Server-bound handlers enqueue work onto
 * the server thread, so every mutation happens on the main game thread.
 */
public final class MarketNetwork {

    private MarketNetwork() {}

    /** Minimum spacing between two purchase requests from the same player. */
    private static final int BUY_COOLDOWN_TICKS = 2;
    // Server-thread only: the buy handler enqueues onto the server thread.
    private static final Map<UUID, Long> LAST_BUY = new HashMap<>();

    public static void register(RegisterPayloadHandlersEvent event) {
        // The version string "1" is what client and server compare when they negotiate these
        // payloads.
        PayloadRegistrar registrar = event.registrar("1");

        // Client handlers wrap their work in enqueueWork so the screen code runs on the client
        // main thread rather than the network thread.
        registrar.playToClient(StorePayloads.View.TYPE, StorePayloads.View.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientPayloads.onView(payload.view())));

        registrar.playToClient(StorePayloads.Result.TYPE, StorePayloads.Result.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() ->
                        ClientPayloads.onResult(payload.success(), payload.message())));

        registrar.playToServer(StorePayloads.Buy.TYPE, StorePayloads.Buy.CODEC, MarketNetwork::onBuy);

        registrar.playToClient(AdminPayloads.View.TYPE, AdminPayloads.View.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientPayloads.onAdminView(payload.view())));

        registrar.playToClient(AdminPayloads.Result.TYPE, AdminPayloads.Result.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() ->
                        ClientPayloads.onAdminResult(payload.success(), payload.message())));

        registrar.playToClient(AdminPayloads.LogData.TYPE, AdminPayloads.LogData.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientPayloads.onLog(payload.lines())));

        // The instanceof check drops the action when the context player is not a ServerPlayer, so
        // AdminService only receives server-side players.
        registrar.playToServer(AdminPayloads.Action.TYPE, AdminPayloads.Action.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer player) {
                        AdminService.handle(player, payload);
                    }
                }));

        registrar.playToServer(AdminPayloads.LogRequest.TYPE, AdminPayloads.LogRequest.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer player) {
                        AdminService.sendLog(player, payload.player());
                    }
                }));
    }

    /**
     * The whole check-and-buy runs inside enqueueWork, which is what lets LAST_BUY be a plain
     * HashMap touched from one thread.
     */
    private static void onBuy(StorePayloads.Buy payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            long now = player.server.getTickCount();
            Long last = LAST_BUY.get(player.getUUID());
            // Requests are not throttled when the tick counter is behind the last recorded buy.
            if (last != null && now - last < BUY_COOLDOWN_TICKS && now >= last) return;
            // The tick is recorded before PurchaseService.buy runs, so a purchase that fails still
            // starts the cooldown.
            LAST_BUY.put(player.getUUID(), now);

            PurchaseService.Outcome outcome =
                    PurchaseService.buy(player, payload.categoryId(), payload.productId(), payload.times());
            // Success is reported only for Result.OK; every other outcome reaches the client as a
            // failure carrying the service's message.
            PacketDistributor.sendToPlayer(player, new StorePayloads.Result(
                    outcome.result() == PurchaseService.Result.OK, outcome.message()));
        });
    }

    /** Open the market: send a full view. */
    public static void openFor(ServerPlayer player) {
        // openFor passes true for the open flag and broadcastRefresh passes false; the flag
        // reaches the client unchanged inside the view.
        PacketDistributor.sendToPlayer(player, new StorePayloads.View(viewFor(player, true)));
    }

    /** Push a refreshed store view to every online player, and the admin view to admins. */
    public static void broadcastRefresh(MinecraftServer server) {
        // Each player gets a view built for them, because lock state depends on the player. Admins
        // additionally receive a fresh admin view.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(player, new StorePayloads.View(viewFor(player, false)));
            if (AdminService.isAdmin(player)) {
                PacketDistributor.sendToPlayer(player,
                        new AdminPayloads.View(AdminService.viewFor(player, false)));
            }
        }
    }

    /** Cleanup so the cooldown map does not grow without bound. */
    public static void forget(ServerPlayer player) {
        LAST_BUY.remove(player.getUUID());
    }

    // ---------------------------------------------------------------------
    // View building
    // ---------------------------------------------------------------------

    public static StoreView viewFor(ServerPlayer player, boolean open) {
        List<StoreView.Category> categories = new ArrayList<>();
        // When the store failed to load, the view still goes out, but with an empty category list.
        if (!StoreManager.isLoadFailed()) {
            for (StoreCategory category : StoreManager.categories()) {
                List<StoreView.Product> products = new ArrayList<>();
                for (StoreProduct product : category.products()) {
                    // lockName stays null for products without a requirement, and the StoreView
                    // codec sends that as an absent flag. locked is computed separately by
                    // isUnlocked for every product.
                    Component lockName = product.requires() == null
                            ? null
                            : PurchaseService.lockName(player, product.requires());
                    boolean locked = !PurchaseService.isUnlocked(player, product);
                    products.add(new StoreView.Product(product.id(), product.item(), product.quantity(),
                            product.price(), product.priceAmount(), lockName, locked));
                }
                categories.add(new StoreView.Category(category.id(), category.name(),
                        category.displayIcon(), products));
            }
        }
        return new StoreView(open, categories);
    }

}
