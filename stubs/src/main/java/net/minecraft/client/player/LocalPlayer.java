// Stand-in for Minecraft's LocalPlayer: the client's own player, sharing the server player's inventory.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection = new ClientPacketListener();
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(serverPlayer.getName().getString(), serverPlayer.getUUID(), serverPlayer.getInventory());
        this.serverPlayer = serverPlayer;
    }

    /** The same player on the server, which the one connection here leads to. */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    @Override
    public boolean hasPermissions(int level) {
        return serverPlayer.hasPermissions(level);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        serverPlayer.sendSystemMessage(message);
    }
}
