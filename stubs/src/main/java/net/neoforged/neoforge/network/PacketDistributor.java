// Stand-in for NeoForge's PacketDistributor: sends payloads between the server and the one client.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {}

    /** Only the player the client is logged in as has a connection here; others receive nothing. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        LocalPlayer client = Minecraft.getInstance() == null ? null : Minecraft.getInstance().player;
        if (client == null || client.serverPlayer() != player) return;
        NetworkRegistry.send(payload, true, player);
        for (CustomPacketPayload p : more) NetworkRegistry.send(p, true, player);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        ServerPlayer player = Minecraft.getInstance().player.serverPlayer();
        NetworkRegistry.send(payload, false, player);
        for (CustomPacketPayload p : more) NetworkRegistry.send(p, false, player);
    }
}
