package com.drarania.command;

import com.drarania.network.MarketNetwork;
import com.drarania.store.PurchaseService;
import com.drarania.store.StoreCategory;
import com.drarania.store.StoreProduct;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/** {@code /store} opens the market; {@code list} and {@code buy} do the same from chat. */
public final class StoreCommand {

    private StoreCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Product numbers and times take any int, so zero and negatives reach CommandHelper.product
        // and PurchaseService, which own those rules.
        dispatcher.register(Commands.literal("store")
                .executes(ctx -> {
                    MarketNetwork.openFor(ctx.getSource().getPlayerOrException());
                    return Command.SINGLE_SUCCESS;
                })
                .then(Commands.literal("list")
                        .then(Commands.argument("category", StringArgumentType.string())
                                .suggests(CommandHelper.CATEGORY_SUGGESTIONS)
                                .executes(StoreCommand::list)))
                .then(Commands.literal("buy")
                        .then(Commands.argument("category", StringArgumentType.string())
                                .suggests(CommandHelper.CATEGORY_SUGGESTIONS)
                                .then(Commands.argument("number", IntegerArgumentType.integer())
                                        .executes(ctx -> buy(ctx, 1))
                                        .then(Commands.argument("times", IntegerArgumentType.integer())
                                                .executes(ctx -> buy(ctx, IntegerArgumentType.getInteger(ctx, "times"))))))));
    }

    private static int list(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        StoreCategory category = CommandHelper.category(ctx, "category");
        CommandSourceStack source = ctx.getSource();
        List<StoreProduct> products = category.products();
        if (products.isEmpty()) {
            source.sendSuccess(() -> Component.translatable("adventurers_market.list.category_empty"), false);
            return 0;
        }
        // The console sees every line with its Buy part, since it has no unlocks to check.
        ServerPlayer viewer = source.getPlayer();
        for (int i = 0; i < products.size(); i++) {
            MutableComponent line = CommandHelper.productLine(i + 1, category, products.get(i), viewer, true);
            source.sendSuccess(() -> line, false);
        }
        return products.size();
    }

    private static int buy(CommandContext<CommandSourceStack> ctx, int times) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        StoreCategory category = CommandHelper.category(ctx, "category");
        StoreProduct product = CommandHelper.product(category, IntegerArgumentType.getInteger(ctx, "number"));
        PurchaseService.Outcome outcome = PurchaseService.buy(player, category.id(), product.id(), times);
        if (outcome.result() != PurchaseService.Result.OK) {
            ctx.getSource().sendFailure(outcome.message());
            return 0;
        }
        ctx.getSource().sendSuccess(outcome::message, false);
        return Command.SINGLE_SUCCESS;
    }
}
