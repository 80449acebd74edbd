package com.drarania.store;

import com.drarania.MarketConfig;
import com.drarania.log.PurchaseLog;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Resolves a purchase click from the client.
 *
 * <p>A click is checked against the <em>server's</em> view of the shelf — the
 * price and payout are taken from the server-side {@link StoreProduct}, never
 * from anything the client sent besides the two ids and a rough quantity.
 */
public final class PurchaseService {

    private PurchaseService() {
    }

    public enum Result {
        OK,
        NOT_FOUND,
        LOCKED,
        NOT_ENOUGH,
        STORE_UNAVAILABLE
    }

    public record Outcome(Result result, Component message) {
    }

    /**
     * Whether {@code player} has completed the advancement required to buy
     * {@code product}. Always {@code true} for unlocked products.
     */
    public static boolean isUnlocked(ServerPlayer player, StoreProduct product) {
        ResourceLocation required = product.requires();
        if (required == null) {
            return true;
        }
        // An id that names no loaded advancement counts as locked, so a product whose requirement
        // no longer exists cannot be bought.
        AdvancementHolder holder = player.server.getAdvancements().get(required);
        if (holder == null) {
            return false;
        }
        return player.getAdvancements().getOrStartProgress(holder).isDone();
    }

    /** Display name for a {@code requires} advancement, for the lock message. */
    public static Component lockName(ServerPlayer player, ResourceLocation required) {
        AdvancementHolder holder = player.server.getAdvancements().get(required);
        // Falls back to the raw id when the advancement is unknown or has no display, so the lock
        // message always names something.
        if (holder != null && holder.value().display().isPresent()) {
            return holder.value().display().get().getTitle();
        }
        return Component.literal(required.toString());
    }

    /** How many of {@code currency} the player is carrying in their main inventory. */
    public static int countCurrency(ServerPlayer player, ItemStack currency) {
        // Summed as a long so many full stacks cannot overflow, then clamped to Integer.MAX_VALUE.
        long total = 0;
        for (ItemStack stack : player.getInventory().items) {
            if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, currency)) {
                total += stack.getCount();
            }
        }
        return (int) Math.min(Integer.MAX_VALUE, total);
    }

    /** Removes {@code amount} of {@code currency} from the main inventory, last slots first. */
    private static void takeCurrency(ServerPlayer player, ItemStack currency, int amount) {
        Inventory inventory = player.getInventory();
        int needed = amount;
        // Walks from the last slot down and stops once nothing more is needed. The hotbar, which
        // holds the first slots, is drained last.
        for (int i = inventory.items.size() - 1; i >= 0 && needed > 0; i--) {
            ItemStack stack = inventory.items.get(i);
            if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, currency)) {
                int take = Math.min(needed, stack.getCount());
                stack.shrink(take);
                needed -= take;
            }
        }
        inventory.setChanged();
    }

    /**
     * Buys {@code times} units of (categoryId, productId) for {@code player}.
     * The returned message is already translated for the player.
     */
    public static Outcome buy(ServerPlayer player, int categoryId, int productId, int times) {
        // A failed load leaves no usable shelf, so every purchase is refused before any lookup.
        if (StoreManager.isLoadFailed()) {
            return new Outcome(Result.STORE_UNAVAILABLE,
                    Component.translatable("adventurers_market.buy.unavailable"));
        }
        StoreCategory category = StoreManager.store().category(categoryId);
        StoreProduct product = StoreManager.store().product(categoryId, productId);
        // Both ids must resolve against the current store. A click from a screen that is out of
        // date ends here.
        if (category == null || product == null) {
            return new Outcome(Result.NOT_FOUND,
                    Component.translatable("adventurers_market.buy.not_found"));
        }

        if (!isUnlocked(player, product)) {
            return new Outcome(Result.LOCKED,
                    Component.translatable("adventurers_market.buy.locked", lockName(player, product.requires())));
        }

        // Zero or negative requests buy one, and large ones are capped. For example, times 500
        // with a cap of 64 buys 64.
        int count = Math.max(1, Math.min(times, MarketConfig.MAX_BUY_AT_ONCE.get()));
        // Done in long arithmetic. For example, priceAmount 1000 times count 64 is 64000, and
        // larger products could pass the int range.
        long cost = (long) product.priceAmount() * count;

        // Payment comes from the buyer's own inventory — never from the store.
        int carried = countCurrency(player, product.price());
        // carried is at most Integer.MAX_VALUE, so passing this check proves cost fits in an int
        // for the cast below.
        if (carried < cost) {
            return new Outcome(Result.NOT_ENOUGH,
                    Component.translatable("adventurers_market.buy.not_enough",
                            cost, product.price().getHoverName(), carried));
        }

        // Payment is taken before anything is given, and the check above guarantees the whole
        // amount is present.
        takeCurrency(player, product.price(), (int) cost);

        // For example, quantity 16 times count 4 gives 64 items.
        long given = (long) product.quantity() * count;
        give(player, product.item(), given);

        // Logs the clamped count, not the requested times.
        PurchaseLog.record(player, category, product, count, (int) cost);

        return new Outcome(Result.OK,
                Component.translatable("adventurers_market.buy.ok",
                        given, product.item().getHoverName(), cost, product.price().getHoverName()));
    }

    /** Gives {@code total} items, splitting into stacks and dropping any overflow. */
    private static void give(ServerPlayer player, ItemStack template, long total) {
        // At least 1, so each pass removes something and the loop ends.
        int max = Math.max(1, template.getMaxStackSize());
        long remaining = total;
        while (remaining > 0) {
            int give = (int) Math.min(max, remaining);
            ItemStack stack = template.copyWithCount(give);
            remaining -= give;
            // add may place only part of the stack, and whatever is left in it is dropped at the
            // player.
            if (!player.getInventory().add(stack) || !stack.isEmpty()) {
                player.drop(stack, false);
            }
        }
        // Pushes the changed slots to the player's open menu.
        player.containerMenu.broadcastChanges();
    }
}
