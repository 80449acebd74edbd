// Stand-in for Minecraft's CommandSourceStack: who runs a command, a player or the server console.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    /** The console may do anything. */
    private static final int CONSOLE_LEVEL = 4;

    private final MinecraftServer server;
    private final @Nullable ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, @Nullable ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public boolean hasPermission(int level) {
        return player != null ? player.hasPermissions(level) : level <= CONSOLE_LEVEL;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw NOT_PLAYER.create();
        return player;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        // This stub ignores allowLogging; when it is true, Minecraft also echoes the message to
        // other operators.
        server.chat(player, message.get());
    }

    public void sendFailure(Component message) {
        server.chat(player, Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
}
