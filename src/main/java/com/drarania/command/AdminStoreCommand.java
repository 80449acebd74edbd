package com.drarania.command;

import com.drarania.MarketConfig;
import com.drarania.network.AdminService;
import com.drarania.store.StoreManager;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.util.Objects;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/** {@code /adminstore} opens the editor; {@code /adminstore reload} re-reads store.json. */
public final class AdminStoreCommand {

    private AdminStoreCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The level is read each time the command is parsed, so a changed setting applies at once.
        dispatcher.register(Commands.literal("adminstore")
                .requires(source -> source.hasPermission(MarketConfig.ADMIN_PERMISSION_LEVEL.get()))
                .executes(ctx -> {
                    AdminService.openEditor(ctx.getSource().getPlayerOrException());
                    return Command.SINGLE_SUCCESS;
                })
                .then(Commands.literal("reload").executes(AdminStoreCommand::reload)));
    }

    private static int reload(CommandContext<CommandSourceStack> ctx) {
        if (StoreManager.reload()) {
            ctx.getSource().sendSuccess(() -> Component.translatable("adventurers_market.admin.reloaded",
                    StoreManager.categories().size()), true);
            return Command.SINGLE_SUCCESS;
        }
        ctx.getSource().sendFailure(Component.translatable("adventurers_market.admin.reload_failed",
                Objects.toString(StoreManager.loadError(), "")));
        return 0;
    }
}
