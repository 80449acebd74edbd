/*
 * Keeps one in-memory copy of the shop for the running server and mirrors it to a JSON file in the
 * config directory. `load` records the server and calls `reload`. `reload` creates an empty file
 * if none exists, or, when the read fails, shows an empty store and sets `loadFailed`. Each edit
 * method checks that flag, finds its target by id, changes it, and then calls `changed`. `changed`
 * raises `revision`, writes the file and asks open screens to refresh. The edit methods report the
 * result through `Edit`, or through null for the two add methods, and `unload` clears the server
 * so later saves and refreshes do nothing.
 */
package com.drarania.store;

import com.drarania.DraraNia;
import com.drarania.network.MarketNetwork;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;

import org.jetbrains.annotations.Nullable;

/**
 * The shop's current contents, loaded from store.json. Every edit is saved back to the file and
 * pushed to open screens.
 */
public final class StoreManager {

    /**
     * Starts as an empty store so `store()` and `categories()` work before the first load. It is
     * replaced wholesale by `reload` and `unload`, never edited into a fresh state.
     */
    private static Store store = new Store();
    /**
     * Null before `load` and after `unload`. While it is null, `save` returns false,
     * `refreshScreens` does nothing and `reload` returns false without touching anything.
     */
    private static @Nullable MinecraftServer server;
    /** Set when store.json could not be read. Edits are refused and nothing is saved until a reload succeeds. */
    private static boolean loadFailed = false;
    /**
     * Holds the message of the exception from the last failed read. It can still be null on
     * failure if the exception carried no message, and it is cleared by any successful reload or
     * by `unload`.
     */
    private static @Nullable String loadError;
    /** Raised on every reload and every change. */
    private static int revision = 0;

    private StoreManager() {}

    public static Path path() {
        // Resolved fresh on each call as config directory, then the mod id folder, then
        // `store.json`.
        return FMLPaths.CONFIGDIR.get().resolve(DraraNia.MOD_ID).resolve("store.json");
    }

    public static Store store() {
        return store;
    }

    public static int revision() {
        return revision;
    }

    /** While this is set, edits are refused, so the file on disk is untouched. */
    public static boolean isLoadFailed() {
        return loadFailed;
    }

    public static @Nullable String loadError() {
        return loadError;
    }

    public static void load(MinecraftServer srv) {
        server = srv;
        // The server must be stored before `reload`, because `reload` bails out while `server` is
        // null.
        reload();
    }

    /** Re-read store.json. If the file cannot be read, the store is emptied and saving is blocked. */
    public static boolean reload() {
        if (server == null) return false;

        Path path = path();
        // Raised before branching, so every reload attempt that gets past the server check raises
        // it, including one that fails.
        revision++;

        if (!Files.exists(path)) {
            // Only a MISSING file is ever written as empty; a broken one never is.
            store = new Store();
            loadFailed = false;
            loadError = null;
            // `loadFailed` is already cleared at this point, so this save does write the empty
            // store. If the write throws, it is only logged and `reload` still returns true.
            save();
            refreshScreens();
            DraraNia.LOGGER.info("Store: created an empty store at {}", path);
            return true;
        }
        try {
            store = StoreFile.read(path, server.registryAccess());
            loadFailed = false;
            loadError = null;
            // These counts feed only the log line below. `products` sums each category's product
            // list, and `unreadable` sums the entries the category reports it could not read.
            int products = 0;
            int unreadable = 0;
            for (StoreCategory category : store.categories()) {
                products += category.products().size();
                unreadable += category.unreadableCount();
            }
            refreshScreens();
            DraraNia.LOGGER.info("Store: loaded {} categories and {} products{}",
                    store.categories().size(), products,
                    unreadable > 0 ? " (" + unreadable + " hidden because their items could not be read)" : "");
            return true;
        } catch (IOException | RuntimeException e) {
            // Show an empty store but block saving, so the broken file is not overwritten with it.
            store = new Store();
            // Set after the empty store is in place. From here on, `save` refuses and each edit
            // method returns `BLOCKED` or null until a later reload succeeds.
            loadFailed = true;
            loadError = e.getMessage();
            refreshScreens();
            DraraNia.LOGGER.error("Store: could not read {}. The store is empty and will NOT be saved until the file is fixed and /adminstore reload is run.", path, e);
            return false;
        }
    }

    /** Forget the server and the loaded store. */
    public static void unload() {
        // Does not raise `revision` or refresh screens. With `server` cleared, refreshing could
        // not reach anyone anyway.
        store = new Store();
        server = null;
        loadFailed = false;
        loadError = null;
    }

    private static boolean save() {
        // Errors are logged and turned into false rather than thrown, so a failed write never
        // undoes an in-memory edit.
        if (server == null || loadFailed) return false;
        try {
            StoreFile.write(path(), store, server.registryAccess());
            return true;
        } catch (IOException | RuntimeException e) {
            DraraNia.LOGGER.error("Store: could not save {}", path(), e);
            return false;
        }
    }

    /** The outcome of an edit. */
    public enum Edit {
        OK,
        /** The change applied in memory but the file could not be written, so a restart would lose it. */
        NOT_SAVED,
        /** The category or product was not found. */
        NOT_FOUND,
        /** store.json failed to load. Editing until it is fixed would write an empty store over it. */
        BLOCKED
    }

    private static Edit changed() {
        // The order is revision, then save, then refresh, so screens are told about the change
        // even when the write failed. The caller learns of that only through `NOT_SAVED`.
        revision++;
        boolean saved = save();
        refreshScreens();
        return saved ? Edit.OK : Edit.NOT_SAVED;
    }

    /** Tells open store screens that the store has changed. */
    private static void refreshScreens() {
        if (server != null) MarketNetwork.broadcastRefresh(server);
    }

    @Nullable
    public static StoreCategory addCategory(String name, ItemStack icon) {
        // When blocked, this returns null. Otherwise it always returns the new category, whatever
        // `changed` reported.
        if (loadFailed) return null;
        StoreCategory category = new StoreCategory(store.claimId(), name, icon);
        store.mutableCategories().add(category);
        changed();
        return category;
    }

    public static Edit removeCategory(int categoryId) {
        if (loadFailed) return Edit.BLOCKED;
        // Removes every category carrying that id, not just the first one.
        boolean removed = store.mutableCategories().removeIf(c -> c.id() == categoryId);
        return removed ? changed() : Edit.NOT_FOUND;
    }

    public static Edit renameCategory(int categoryId, String name) {
        if (loadFailed) return Edit.BLOCKED;
        StoreCategory category = store.category(categoryId);
        if (category == null) return Edit.NOT_FOUND;
        category.setName(name);
        return changed();
    }

    public static Edit setCategoryIcon(int categoryId, ItemStack icon) {
        if (loadFailed) return Edit.BLOCKED;
        StoreCategory category = store.category(categoryId);
        if (category == null) return Edit.NOT_FOUND;
        category.setIcon(icon);
        return changed();
    }

    /**
     * Nudge a category up or down the storefront. Clamped, so moving past either end is a
     * no-op rather than an error.
     */
    public static Edit moveCategory(int categoryId, int by) {
        if (loadFailed) return Edit.BLOCKED;
        List<StoreCategory> list = store.mutableCategories();
        int from = indexOfCategory(categoryId);
        if (from < 0) return Edit.NOT_FOUND;
        // Clamping example: with 4 categories, `from` 1 and `by` -5 give max(0, min(3, -4)) = 0,
        // and `by` +10 gives 3. Moving to the same index returns `OK` without raising `revision`
        // or saving.
        int to = Math.max(0, Math.min(list.size() - 1, from + by));
        if (to == from) return Edit.OK;
        // Removing first and then inserting at `to` in the shortened list leaves the item at index
        // `to`. For example, moving B up one in [A,B,C,D] goes from 1 to 2: [A,C,D], then
        // [A,C,B,D].
        list.add(to, list.remove(from));
        return changed();
    }

    private static int indexOfCategory(int categoryId) {
        List<StoreCategory> list = store.mutableCategories();
        // A linear scan that returns the first match, or -1 when the id is absent.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id() == categoryId) return i;
        }
        return -1;
    }

    @Nullable
    public static StoreProduct addProduct(int categoryId, ItemStack item, int quantity,
            ItemStack price, int priceAmount, @Nullable ResourceLocation requires) {
        if (loadFailed) return null;
        // Empty stacks are rejected before the category lookup. Quantity and price amount are not
        // checked here, because the `StoreProduct` constructor clamps them to 1..999 and 1..9999.
        if (item.isEmpty() || price.isEmpty()) return null;
        StoreCategory category = store.category(categoryId);
        if (category == null) return null;
        // Product ids come from the same `claimId()` call used for category ids.
        StoreProduct product = new StoreProduct(store.claimId(), item, quantity, price, priceAmount, requires);
        category.mutableProducts().add(product);
        changed();
        return product;
    }

    public static Edit removeProduct(int categoryId, int productId) {
        if (loadFailed) return Edit.BLOCKED;
        StoreCategory category = store.category(categoryId);
        if (category == null) return Edit.NOT_FOUND;
        // A missing category and a missing product in an existing category both give `NOT_FOUND`.
        boolean removed = category.mutableProducts().removeIf(p -> p.id() == productId);
        return removed ? changed() : Edit.NOT_FOUND;
    }

    public static Edit setProductItem(int categoryId, int productId, ItemStack item, int quantity) {
        if (loadFailed) return Edit.BLOCKED;
        StoreProduct product = store.product(categoryId, productId);
        // An empty item is reported as `NOT_FOUND`, since `Edit` has no separate outcome for
        // invalid input.
        if (product == null || item.isEmpty()) return Edit.NOT_FOUND;
        product.setItem(item, quantity);
        return changed();
    }

    public static Edit setProductQuantity(int categoryId, int productId, int quantity) {
        if (loadFailed) return Edit.BLOCKED;
        StoreProduct product = store.product(categoryId, productId);
        if (product == null) return Edit.NOT_FOUND;
        // The setter clamps, so for example 0 becomes 1 and 5000 becomes 999.
        product.setQuantity(quantity);
        return changed();
    }

    public static Edit setProductPrice(int categoryId, int productId, ItemStack price, int amount) {
        if (loadFailed) return Edit.BLOCKED;
        StoreProduct product = store.product(categoryId, productId);
        if (product == null || price.isEmpty()) return Edit.NOT_FOUND;
        // The price stack is stored as a single-count copy, and the amount is clamped to 1..9999.
        product.setPrice(price, amount);
        return changed();
    }

    public static Edit setProductPriceAmount(int categoryId, int productId, int amount) {
        if (loadFailed) return Edit.BLOCKED;
        StoreProduct product = store.product(categoryId, productId);
        if (product == null) return Edit.NOT_FOUND;
        product.setPriceAmount(amount);
        return changed();
    }

    public static Edit setProductLock(int categoryId, int productId, @Nullable ResourceLocation requires) {
        if (loadFailed) return Edit.BLOCKED;
        StoreProduct product = store.product(categoryId, productId);
        if (product == null) return Edit.NOT_FOUND;
        // Passing null removes the purchase requirement.
        product.setRequires(requires);
        return changed();
    }

    /** Name and icon in one edit. A null icon leaves the icon alone. */
    public static Edit updateCategory(int categoryId, String name, @Nullable ItemStack icon) {
        if (loadFailed) return Edit.BLOCKED;
        StoreCategory category = store.category(categoryId);
        if (category == null) return Edit.NOT_FOUND;
        // The name is always replaced, even when `icon` is null.
        category.setName(name);
        if (icon != null) category.setIcon(icon);
        return changed();
    }

    public static Edit updateProduct(int categoryId, int productId, int targetCategoryId,
                                     @Nullable ItemStack item, int quantity, @Nullable ItemStack price,
                                     int priceAmount, @Nullable ResourceLocation requires) {
        if (loadFailed) return Edit.BLOCKED;
        StoreProduct product = store.product(categoryId, productId);
        if (product == null) return Edit.NOT_FOUND;

        // Moving between categories is checked before any field changes. If either category is
        // missing, `NOT_FOUND` is returned with the product untouched.
        if (targetCategoryId != categoryId) {
            StoreCategory from = store.category(categoryId);
            StoreCategory to = store.category(targetCategoryId);
            if (from == null || to == null) return Edit.NOT_FOUND;
            // `StoreProduct` does not override `equals`, so this removes by identity the exact
            // object found above. The product is appended to the end of the target category.
            from.mutableProducts().remove(product);
            to.mutableProducts().add(product);
        }
        // A null or empty item keeps the current item but still applies `quantity`. The price line
        // below works the same way with `priceAmount`.
        if (item != null && !item.isEmpty()) product.setItem(item, quantity);
        else product.setQuantity(quantity);
        if (price != null && !price.isEmpty()) product.setPrice(price, priceAmount);
        else product.setPriceAmount(priceAmount);
        // `requires` is always overwritten, so a caller that wants to keep the current lock must
        // pass it back in.
        product.setRequires(requires);
        return changed();
    }

    public static Edit moveProduct(int categoryId, int productId, int by) {
        if (loadFailed) return Edit.BLOCKED;
        StoreCategory category = store.category(categoryId);
        if (category == null) return Edit.NOT_FOUND;
        List<StoreProduct> list = category.mutableProducts();
        int from = -1;
        // The same first-match scan as `indexOfCategory`, applied to this category's products.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id() == productId) {
                from = i;
                break;
            }
        }
        if (from < 0) return Edit.NOT_FOUND;
        // Clamped exactly like `moveCategory`, so moving past either end of the list is reported
        // as `OK`.
        int to = Math.max(0, Math.min(list.size() - 1, from + by));
        if (to == from) return Edit.OK;
        list.add(to, list.remove(from));
        return changed();
    }

    public static List<StoreCategory> categories() {
        // The wrapper blocks adding or removing through the returned list, but the category
        // objects themselves are not copied.
        return Collections.unmodifiableList(store.categories());
    }
}
