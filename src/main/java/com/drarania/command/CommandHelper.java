/*
 * Supports the /store command tree with shared helpers. Category names typed as string arguments
 * are resolved against the store loaded by StoreManager, and one-based product numbers index into
 * a category's product list. Failures surface as Brigadier syntax errors with translated messages.
 * Suggestions re-read StoreManager.categories() on every request, so they follow whatever the
 * manager currently holds. productLine builds a chat line whose Buy button re-enters the tree, so
 * the number it is given must be the index that product() will later resolve.
 */
package com.drarania.command;

import com.drarania.store.PurchaseService;
import com.drarania.store.StoreCategory;
import com.drarania.store.StoreManager;
import com.drarania.store.StoreProduct;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;

/** Shared lookups, suggestions and formatting for the {@code /store} tree. */
final class CommandHelper {

    /**
     * The message receives the raw name exactly as the user typed it.
     */
    static final DynamicCommandExceptionType NO_SUCH_CATEGORY =
            new DynamicCommandExceptionType(name -> Component.translatable("adventurers_market.command.no_category", name));

    static final DynamicCommandExceptionType NO_SUCH_PRODUCT =
            new DynamicCommandExceptionType(number -> Component.translatable("adventurers_market.command.no_product", number));

    /** Live suggestions over the loaded category names. */
    static final SuggestionProvider<CommandSourceStack> CATEGORY_SUGGESTIONS = (ctx, builder) ->
            SharedSuggestionProvider.suggest(
                    StoreManager.categories().stream()
                            .map(c -> StringArgumentType.escapeIfRequired(c.name())),
                    builder);

    private CommandHelper() {}

    /**
     * Throwing instead of returning null aborts the command with a readable error, so callers can
     * use the result without a null check.
     */
    static StoreCategory category(CommandContext<CommandSourceStack> ctx, String arg) throws CommandSyntaxException {
        String name = StringArgumentType.getString(ctx, arg);
        StoreCategory category = StoreManager.store().categoryByName(name);
        if (category == null) {
            throw NO_SUCH_CATEGORY.create(name);
        }
        return category;
    }

    /**
     * Numbers are one-based, as in listings, so valid values run from 1 to size. With three
     * products, 3 maps to get(2), while 0 or 4 throw. An empty category rejects every number.
     */
    static StoreProduct product(StoreCategory category, int number) throws CommandSyntaxException {
        List<StoreProduct> products = category.products();
        if (number < 1 || number > products.size()) {
            throw NO_SUCH_PRODUCT.create(number);
        }
        return products.get(number - 1);
    }

    /**
     * One store line: {@code #n  qty x item  for  price x coin [requires ...] [Buy]}.
     * The {@code Buy} button is left out when the viewer is a player who has not
     * unlocked the product.
     */
    static MutableComponent productLine(int number, StoreCategory category, StoreProduct product,
                                        ServerPlayer viewer, boolean withBuyButton) {
        MutableComponent line = Component.literal("#" + number + "  ").withStyle(ChatFormatting.DARK_GRAY)
                .append(Component.literal(product.quantity() + " x ").withStyle(ChatFormatting.WHITE))
                .append(product.item().getDisplayName())
                .append(Component.literal("  for  ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(product.priceAmount() + " x ").withStyle(ChatFormatting.WHITE))
                .append(product.price().getDisplayName());

        if (product.requires() != null) {
            // A null viewer, such as a non-player source, counts as locked, so the requirement
            // text is shown in red.
            boolean unlocked = viewer != null && PurchaseService.isUnlocked(viewer, product);
            // lockName needs a player, so without one the raw requirement value is printed through
            // toString().
            Component lockName = viewer != null
                    ? PurchaseService.lockName(viewer, product.requires())
                    : Component.literal(product.requires().toString());
            line.append(Component.literal("  "));
            line.append(Component.translatable("adventurers_market.list.requires", lockName)
                    .withStyle(unlocked ? ChatFormatting.GREEN : ChatFormatting.RED));
        }

        // A non-player source always gets the button, while a player gets it only once the product
        // is unlocked.
        if (withBuyButton && (viewer == null || PurchaseService.isUnlocked(viewer, product))) {
            // escapeIfRequired quotes names that Brigadier cannot read as a single word, so the
            // clicked command parses back to the same category argument.
            String command = "/store buy " + StringArgumentType.escapeIfRequired(category.name()) + " " + number;
            line.append(Component.literal("  "));
            line.append(Component.translatable("adventurers_market.list.buy").withStyle(Style.EMPTY
                    .withColor(ChatFormatting.GOLD)
                    .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command))
                    .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                            Component.translatable("adventurers_market.list.buy_hover")))));
        }
        return line;
    }
}
