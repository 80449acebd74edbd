// Stand-in for Minecraft's MinecraftServer: players, tick clock, advancements, registries and commands.
package net.minecraft.server;

import java.util.function.BiConsumer;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands = new Commands();
    /** Where chat goes: to a player, or to the console when the player is null. */
    private final BiConsumer<ServerPlayer, Component> chat;
    private int tickCount;

    public MinecraftServer(BiConsumer<ServerPlayer, Component> chat) {
        this.chat = chat;
    }

    /**
     * Only advances the tick count; Minecraft's tickServer also ticks worlds, players and
     * connections.
     */
    public void tickServer() {
        tickCount++;
    }

    public int getTickCount() {
        return tickCount;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }

    public Commands getCommands() {
        return commands;
    }

    public void chat(@Nullable ServerPlayer to, Component message) {
        chat.accept(to, message);
    }
}
