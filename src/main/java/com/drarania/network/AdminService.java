/*
 * Runs the server side of the admin editor: it checks permission, builds an AdminView snapshot
 * from StoreManager, applies one Action and replies with a Result, and sends the purchase log. An
 * action goes from handle through apply, or saveProduct, to a StoreManager edit, whose Edit
 * outcome result turns into a Result payload. Items taken from the player's inventory must still
 * match the item id the client expected, so a stack moved in between makes the edit fail. While
 * the store's load has failed, apply refuses every edit.
 */
package com.drarania.network;

import com.drarania.MarketConfig;
import com.drarania.log.PurchaseLog;
import com.drarania.store.StoreCategory;
import com.drarania.store.StoreManager;
import com.drarania.store.StoreProduct;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/** Admin authority, fetching the editor data, and carrying out edits. */
public final class AdminService {

    private AdminService() {}

    /** Admin means holding the permission level set in the config. */
    public static boolean isAdmin(ServerPlayer player) {
        // Reads the configured level on every call rather than caching it.
        return player.hasPermissions(MarketConfig.ADMIN_PERMISSION_LEVEL.get());
    }

    /** Sends the editor view to an admin. */
    public static void openEditor(ServerPlayer player) {
        // Passes open as true, so the view also carries the advancement list the editor needs.
        PacketDistributor.sendToPlayer(player, new AdminPayloads.View(viewFor(player, true)));
    }

    /** Builds the editor's view of the whole store. */
    public static AdminView viewFor(ServerPlayer player, boolean open) {
        // Flattens each category and its products into view records. A null requires becomes "",
        // so the view always holds a string. When open is false the advancement list stays empty.
        List<AdminView.Category> categories = new ArrayList<>();
        for (StoreCategory c : StoreManager.categories()) {
            List<AdminView.Product> products = new ArrayList<>();
            for (StoreProduct p : c.products()) {
                products.add(new AdminView.Product(p.id(), p.item(), p.quantity(), p.price(), p.priceAmount(),
                        p.requires() == null ? "" : p.requires().toString()));
            }
            categories.add(new AdminView.Category(c.id(), c.name(), c.icon(), c.unreadableCount(), products));
        }
        List<AdminView.Advancement> advancements = new ArrayList<>();
        // Advancements with a display are only listed, sorted by id, when the editor opens.
        if (open) {
            // Only advancements that have a display are listed. The list is then sorted by the
            // string form of the id, so the order stays the same between openings.
            for (AdvancementHolder holder : player.server.getAdvancements().getAllAdvancements()) {
                holder.value().display().ifPresent(display -> advancements.add(new AdminView.Advancement(
                        holder.id().toString(), display.getTitle())));
            }
            advancements.sort(Comparator.comparing(AdminView.Advancement::id));
        }
        String error = StoreManager.loadError();
        // A null load error is sent as "", because the view carries a plain string.
        return new AdminView(open, StoreManager.isLoadFailed(), error == null ? "" : error, categories,
                advancements);
    }

    public static void handle(ServerPlayer player, AdminPayloads.Action action) {
        // A player without permission gets no reply at all. An admin gets exactly one Result for
        // every action.
        if (!isAdmin(player)) {
            return;
        }
        PacketDistributor.sendToPlayer(player, apply(player, action));
    }

    // --------------------------------------------------------------- Edits

    private static AdminPayloads.Result ok(String key, Object... args) {
        return new AdminPayloads.Result(true, Component.translatable(key, args));
    }

    private static AdminPayloads.Result fail(String key, Object... args) {
        return new AdminPayloads.Result(false, Component.translatable(key, args));
    }

    private static AdminPayloads.Result apply(ServerPlayer player, AdminPayloads.Action a) {
        // Blocks every edit kind while the store's load has failed, before any branch runs.
        if (StoreManager.isLoadFailed()) {
            return fail("adventurers_market.admin.load_failed");
        }
        return switch (a.kind()) {
            case ADD_CATEGORY -> {
                // Cleans the name before the duplicate check, so the check compares the same form
                // that will be stored.
                String name = StoreCategory.cleanName(a.text());
                if (StoreManager.store().categoryByName(name) != null) {
                    yield fail("adventurers_market.admin.name_taken");
                }
                ItemStack icon = ItemStack.EMPTY;
                // An icon is resolved only for a real slot or FROM_MENU. KEEP and CLEAR both give
                // a new category an empty icon.
                if (a.slotA() >= 0 || a.slotA() == AdminPayloads.Action.FROM_MENU) {
                    icon = resolve(player, a.slotA(), a.expectA(), a.itemA());
                    if (icon == null) {
                        yield fail("adventurers_market.editor.item_moved");
                    }
                }
                StoreCategory added = StoreManager.addCategory(name, icon);
                // A null from addCategory is reported as a load failure.
                yield added != null
                        ? ok("adventurers_market.admin.category_added", added.name())
                        : fail("adventurers_market.admin.load_failed");
            }
            case EDIT_CATEGORY -> {
                StoreCategory c = StoreManager.store().category(a.categoryId());
                if (c == null) {
                    yield fail("adventurers_market.admin.not_found");
                }
                String name = StoreCategory.cleanName(a.text());
                StoreCategory clash = StoreManager.store().categoryByName(name);
                // A clash with the category's own id is allowed, so saving it under its current
                // name, for example only to change the icon, succeeds.
                if (clash != null && clash.id() != c.id()) {
                    yield fail("adventurers_market.admin.name_taken");
                }
                // The icon has three outcomes: it stays null when slotA is none of CLEAR, a slot
                // or FROM_MENU; it is an empty stack for CLEAR; otherwise it is the resolved
                // stack.
                ItemStack icon = null;
                if (a.slotA() == AdminPayloads.Action.CLEAR) {
                    icon = ItemStack.EMPTY;
                } else if (a.slotA() >= 0 || a.slotA() == AdminPayloads.Action.FROM_MENU) {
                    icon = resolve(player, a.slotA(), a.expectA(), a.itemA());
                    if (icon == null) {
                        yield fail("adventurers_market.editor.item_moved");
                    }
                }
                yield result(StoreManager.updateCategory(c.id(), name, icon), "adventurers_market.editor.category_saved", name);
            }
            case DELETE_CATEGORY -> {
                StoreCategory c = StoreManager.store().category(a.categoryId());
                if (c == null) {
                    yield fail("adventurers_market.admin.not_found");
                }
                // Captures the name and product count before removal, because the category is gone
                // once removeCategory succeeds.
                String name = c.name();
                int count = c.products().size();
                yield result(StoreManager.removeCategory(c.id()), "adventurers_market.admin.category_removed",
                        name, count);
            }
            // signum limits a move to one step: numA 5 becomes 1, -3 becomes -1, and 0 becomes 0.
            // Because okKey is null, a successful move replies with an empty message.
            case MOVE_CATEGORY -> result(StoreManager.moveCategory(a.categoryId(),
                    Integer.signum(a.numA())), null);
            case SAVE_PRODUCT -> saveProduct(player, a);
            case DELETE_PRODUCT -> {
                StoreProduct p = StoreManager.store().product(a.categoryId(), a.productId());
                if (p == null) {
                    yield fail("adventurers_market.admin.not_found");
                }
                // Captures the item's name before removal for the success message.
                Component item = p.item().getHoverName();
                yield result(StoreManager.removeProduct(a.categoryId(), a.productId()),
                        "adventurers_market.editor.product_deleted", item);
            }
            case MOVE_PRODUCT -> result(StoreManager.moveProduct(a.categoryId(), a.productId(),
                    Integer.signum(a.numA())), null);
            default -> fail("adventurers_market.admin.not_found");
        };
    }

    private static AdminPayloads.Result saveProduct(ServerPlayer player, AdminPayloads.Action a) {
        StoreCategory category = StoreManager.store().category(a.categoryId());
        if (category == null) {
            return fail("adventurers_market.admin.not_found");
        }
        // Where the product goes; equal to the category it came from unless the editor moved it.
        StoreCategory target = category;
        // A negative target, such as KEEP, or the product's own category means the product stays
        // where it is. Any other id must exist.
        if (a.targetCategoryId() >= 0 && a.targetCategoryId() != category.id()) {
            target = StoreManager.store().category(a.targetCategoryId());
            if (target == null) {
                return fail("adventurers_market.admin.not_found");
            }
        }
        // A negative productId means a new product, so no existing product is looked up.
        boolean adding = a.productId() < 0;
        // An existing product is always looked up in its source category, not the target.
        StoreProduct existing = adding ? null : StoreManager.store().product(category.id(), a.productId());
        if (!adding && existing == null) {
            return fail("adventurers_market.admin.not_found");
        }

        // Item and price: a slot or FROM_MENU must resolve to a live stack; any other
        // value leaves the existing one as it is.
        ItemStack item = null;
        if (a.slotA() >= 0 || a.slotA() == AdminPayloads.Action.FROM_MENU) {
            item = resolve(player, a.slotA(), a.expectA(), a.itemA());
            if (item == null) {
                return fail("adventurers_market.editor.item_moved");
            }
        }
        ItemStack price = null;
        if (a.slotB() >= 0 || a.slotB() == AdminPayloads.Action.FROM_MENU) {
            price = resolve(player, a.slotB(), a.expectB(), a.itemB());
            if (price == null) {
                return fail("adventurers_market.editor.item_moved");
            }
        }
        // Both checks run after resolving, so for a new product a moved stack reports item_moved,
        // not need_item.
        if (adding && item == null) {
            return fail("adventurers_market.editor.need_item");
        }
        if (adding && price == null) {
            return fail("adventurers_market.editor.need_price");
        }

        ResourceLocation requires = null;
        // Empty or whitespace text means no requirement. Otherwise the text must parse as an id
        // and name an advancement the server knows.
        String requiresText = a.text().trim();
        if (!requiresText.isEmpty()) {
            requires = ResourceLocation.tryParse(requiresText);
            // Reject an advancement id that does not exist rather than silently
            // locking a product behind one.
            if (requires == null || player.server.getAdvancements().get(requires) == null) {
                return fail("adventurers_market.admin.no_advancement", requiresText);
            }
        }

        // Clamps to the range 1 to MAX_QUANTITY, so numA 0 or -5 becomes 1. The price amount below
        // is clamped to 1 to MAX_PRICE the same way.
        int quantity = Math.max(1, Math.min(StoreProduct.MAX_QUANTITY, a.numA()));
        int amount = Math.max(1, Math.min(StoreProduct.MAX_PRICE, a.numB()));

        if (adding) {
            StoreProduct created = StoreManager.addProduct(target.id(), item, quantity, price, amount, requires);
            return created != null
                    ? ok("adventurers_market.editor.product_added", created.item().getHoverName(), target.name())
                    : fail("adventurers_market.admin.load_failed");
        }
        // Uses the newly chosen item's name if the item is being replaced, and the existing
        // product's name otherwise.
        Component name = (item != null ? item : existing.item()).getHoverName();
        // A reference comparison is enough here, because target is the same object as category
        // unless a different lookup replaced it above.
        if (target != category) {
            // Moved: re-file it and apply whatever else changed in the same update.
            return result(StoreManager.updateProduct(category.id(), existing.id(),
                    target.id(), item, quantity, price, amount, requires),
                    "adventurers_market.editor.product_moved", name, target.name());
        }
        // An item or price that is still null is passed on unchanged, since neither was resolved
        // for this edit.
        return result(StoreManager.updateProduct(category.id(), existing.id(), category.id(),
                        item, quantity, price, amount, requires),
                "adventurers_market.editor.product_saved", name);
    }

    /**
     * Use a single copy of the carried item when the slot is FROM_MENU; otherwise
     * take the player's own inventory slot if it still holds the expected item.
     */
    @Nullable
    private static ItemStack resolve(ServerPlayer player, int slot, String expectedId, ItemStack fromMenu) {
        if (slot == AdminPayloads.Action.FROM_MENU) {
            // The stack sent from the client is copied as a single item whatever its count. An
            // empty stack yields null, which the caller reports as item_moved.
            return fromMenu.isEmpty() ? null : fromMenu.copyWithCount(1);
        }
        return slot(player, slot, expectedId);
    }

    /**
     * Copy a stack from the player's main inventory, only if the slot is in range
     * and still holds an item with the expected id.
     */
    @Nullable
    private static ItemStack slot(ServerPlayer player, int slot, String expectedId) {
        // Only the player's main item list is indexed, so a slot outside it returns null.
        NonNullList<ItemStack> items = player.getInventory().items;
        if (slot < 0 || slot >= items.size()) {
            return null;
        }
        ItemStack stack = items.get(slot);
        if (stack.isEmpty()) {
            return null;
        }
        // Compares registry key strings such as "minecraft:diamond". Two stacks of the same item
        // but with different data both pass this check.
        String actual = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        if (!actual.equals(expectedId)) {
            return null;
        }
        // Returns a copy with the slot's full count, so the stored product does not share the
        // stack in the player's inventory, and the inventory itself is left untouched.
        return stack.copy();
    }

    /** Map an edit outcome to a result payload. Only OK carries a message of its own. */
    private static AdminPayloads.Result result(StoreManager.Edit edit, @Nullable String okKey, Object... args) {
        // The switch covers all four Edit outcomes. The failure cases ignore okKey and args.
        return switch (edit) {
            case OK -> okKey == null ? new AdminPayloads.Result(true, Component.empty()) : ok(okKey, args);
            case NOT_SAVED -> fail("adventurers_market.admin.not_saved");
            case BLOCKED -> fail("adventurers_market.admin.load_failed");
            case NOT_FOUND -> fail("adventurers_market.admin.not_found");
        };
    }

    /** Send the recent purchase log, optionally filtered to one player. */
    public static void sendLog(ServerPlayer player, String playerFilter) {
        if (!isAdmin(player)) {
            return;
        }
        // A null or blank filter becomes null, meaning all players. Otherwise the filter is
        // trimmed before use.
        String filter = playerFilter == null || playerFilter.isBlank() ? null : playerFilter.trim();
        List<AdminPayloads.LogLine> lines = new ArrayList<>();
        // Asks the log for at most LogData.MAX entries, so the encoder never has to truncate the
        // list it is given.
        for (PurchaseLog.Entry e : PurchaseLog.recent(AdminPayloads.LogData.MAX, filter)) {
            lines.add(new AdminPayloads.LogLine(e.time(), e.player(), e.category(), e.item(), e.itemCount(),
                    e.price(), e.priceCount()));
        }
        PacketDistributor.sendToPlayer(player, new AdminPayloads.LogData(lines));
    }
}
