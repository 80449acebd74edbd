package com.drarania.store;

import com.drarania.DraraNia;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Reads and writes {@code store.json}.
 *
 * <p>Items are written with their <em>full</em> component data, through the
 * server's registry, so enchanted or renamed items survive a save/load cycle.
 *
 * <h3>Ids are never reused</h3>
 *
 * Every category and product carries an id. Ids come from one shared counter,
 * and loading raises that counter past every id found in the file.
 *
 * <h3>Unreadable products survive</h3>
 *
 * A product whose items can no longer be read is kept as raw JSON rather than
 * silently dropped.
 */
public final class StoreFile {

    /** Format version written to the file. */
    private static final int FORMAT = 1;

    /**
     * Without HTML escaping, characters such as < > = and ' stay literal in the file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private StoreFile() {
    }

    /** Everything read from one JSON document, ids included. */
    public static Store read(Path path, HolderLookup.Provider registries) throws IOException {
        String text = Files.readString(path, StandardCharsets.UTF_8);
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(text);
        } catch (RuntimeException e) {
            // Parse errors are runtime exceptions. Wrapping them means callers handle IOException
            // alone.
            throw new IOException("store.json is not valid JSON: " + e.getMessage(), e);
        }
        if (!parsed.isJsonObject()) {
            throw new IOException("store.json must contain a JSON object");
        }
        // Registry-aware ops are needed to resolve item ids and component data.
        RegistryOps<JsonElement> ops = registries.createSerializationContext(JsonOps.INSTANCE);
        JsonObject root = parsed.getAsJsonObject();

        Store store = new Store();
        // Set before reading, so an entry without an id never gets a retired id below the saved counter.
        store.setNextId(integer(root, "next_id", 1));
        for (JsonElement element : array(root, "categories")) {
            // Non-object entries are skipped and are not written back.
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject obj = element.getAsJsonObject();

            int categoryId = integer(obj, "id", 0);
            // A missing, non-positive or repeated id gets a fresh one from the counter.
            if (categoryId <= 0 || idTaken(store, null, categoryId)) {
                categoryId = store.claimId();
            }
            store.noteUsedId(categoryId);

            // A missing or unreadable icon is left empty, so the button falls
            // back to the first product.
            ItemStack icon = obj.has("icon") ? readItem(ops, obj.get("icon"), "category icon") : ItemStack.EMPTY;

            // The constructor cleans the name.
            StoreCategory category = new StoreCategory(categoryId, string(obj, "name", "Unnamed"), icon);

            for (JsonElement productElement : array(obj, "products")) {
                StoreProduct product = readProduct(ops, productElement, store, category);
                if (product != null) {
                    category.mutableProducts().add(product);
                } else {
                    // Unreadable product: keep the raw JSON so that the next
                    // save writes it back.
                    category.unreadable().add(productElement.deepCopy());
                }
            }
            store.mutableCategories().add(category);
        }

        // The id counter is the highest id actually in use, never less than the
        // file claims. Loading must never hand out an id that already exists.
        int savedNext = integer(root, "next_id", 1);
        if (savedNext > store.nextId()) {
            store.setNextId(savedNext);
        }
        return store;
    }

    /// one product, or null when its items cannot be read
    private static StoreProduct readProduct(RegistryOps<JsonElement> ops, JsonElement element, Store store,
            StoreCategory category) {
        if (!element.isJsonObject()) {
            return null;
        }
        JsonObject obj = element.getAsJsonObject();
        // Both item and price must decode. If either is missing or unreadable, the whole entry is
        // kept as raw JSON.
        ItemStack item = obj.has("item") ? readItem(ops, obj.get("item"), "product in " + category.name()) : ItemStack.EMPTY;
        ItemStack price = obj.has("price") ? readItem(ops, obj.get("price"), "price in " + category.name()) : ItemStack.EMPTY;
        if (item.isEmpty() || price.isEmpty()) {
            return null;
        }

        int productId = integer(obj, "id", 0);
        // Product ids come from the same counter as category ids, so both kinds are checked.
        if (productId <= 0 || idTaken(store, category, productId)) {
            productId = store.claimId();
        }
        store.noteUsedId(productId);

        ResourceLocation requires = null;
        String requiresText = string(obj, "requires", "");
        if (!requiresText.isEmpty()) {
            // tryParse gives null for malformed text, and the product is then left unlocked. A
            // well-formed id that names no advancement instead locks it at purchase time.
            requires = ResourceLocation.tryParse(requiresText);
            if (requires == null) {
                DraraNia.LOGGER.warn(
                        "Store: '{}' is not a valid advancement id; product left unlocked", requiresText);
            }
        }

        // quantity and price_amount default to 1 when missing or non-numeric. No range check is
        // done here.
        return new StoreProduct(productId, item,
                integer(obj, "quantity", 1),
                price,
                integer(obj, "price_amount", 1),
                requires);
    }

    /**
     * Whether {@code id} is already used by a category, by the category being
     * read, or by any product read so far (including those of {@code current},
     * which is not yet in the store). {@code current} is null while a category's own id is read.
     */
    private static boolean idTaken(Store store, @Nullable StoreCategory current, int id) {
        // current is not in the store yet, so its id and products are checked separately.
        if (store.category(id) != null || current != null && current.id() == id) {
            return true;
        }
        for (StoreProduct p : current == null ? List.<StoreProduct>of() : current.products()) {
            if (p.id() == id) {
                return true;
            }
        }
        for (StoreCategory c : store.categories()) {
            for (StoreProduct p : c.products()) {
                if (p.id() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decodes one item, or empty if it cannot be read.
     *
     * <p>An item that cannot be read is logged, not treated as a failure: the
     * caller decides whether to keep the raw JSON.
     */
    private static ItemStack readItem(RegistryOps<JsonElement> ops, JsonElement json, String what) {
        DataResult<ItemStack> parsed = ItemStack.SINGLE_ITEM_CODEC.parse(ops, json);
        if (parsed.isError()) {
            String message = parsed.error().map(e -> e.message()).orElse("unknown error");
            DraraNia.LOGGER.warn(
                    "Store: could not read {} ({}). It is kept in the file but hidden until it can be read.",
                    what, message);
            return ItemStack.EMPTY;
        }
        // Cannot throw here, because the error case returned above.
        return parsed.getOrThrow();
    }

    public static void write(Path path, Store store, HolderLookup.Provider registries) throws IOException {
        RegistryOps<JsonElement> ops = registries.createSerializationContext(JsonOps.INSTANCE);
        JsonObject root = new JsonObject();
        root.addProperty("format", FORMAT);
        // Saving the counter keeps ids of deleted entries retired after a reload.
        root.addProperty("next_id", store.nextId());

        JsonArray categories = new JsonArray();
        for (StoreCategory category : store.categories()) {
            JsonObject obj = new JsonObject();
            obj.addProperty("id", category.id());
            obj.addProperty("name", category.name());
            // Only write an icon that was deliberately set. Otherwise the button
            // shows the first product, and it keeps doing so after a reorder.
            if (!category.icon().isEmpty()) {
                obj.add("icon", writeItem(ops, category.icon()));
            }
            JsonArray products = new JsonArray();
            for (StoreProduct product : category.products()) {
                JsonObject p = new JsonObject();
                p.addProperty("id", product.id());
                p.add("item", writeItem(ops, product.item()));
                p.addProperty("quantity", product.quantity());
                p.add("price", writeItem(ops, product.price()));
                p.addProperty("price_amount", product.priceAmount());
                if (product.requires() != null) {
                    p.addProperty("requires", product.requires().toString());
                }
                products.add(p);
            }
            // Preserve anything we could not read, as we found it.
            for (JsonElement kept : category.unreadable()) {
                // Kept entries are appended after the readable products, so their original
                // positions among them are not kept.
                products.add(kept.deepCopy());
            }
            obj.add("products", products);
            categories.add(obj);
        }
        root.add("categories", categories);

        Files.createDirectories(path.getParent());
        // Written to a sibling .tmp first, so a failure mid-write leaves the previous store.json
        // in place.
        Path temp = path.resolveSibling(path.getFileName() + ".tmp");
        Files.writeString(temp, GSON.toJson(root), StandardCharsets.UTF_8);
        try {
            Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            // The fallback still replaces the file, but not atomically.
            Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static JsonElement writeItem(RegistryOps<JsonElement> ops, ItemStack stack) {
        // Always encoded as a single item. Amounts live in separate fields.
        return ItemStack.SINGLE_ITEM_CODEC.encodeStart(ops, stack.copyWithCount(1)).getOrThrow();
    }

    private static JsonArray array(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static int integer(JsonObject obj, String key, int fallback) {
        try {
            JsonElement e = obj.get(key);
            // Text that is not a number makes getAsInt throw, and the fallback is returned
            // instead.
            return e != null && e.isJsonPrimitive() ? e.getAsInt() : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String string(JsonObject obj, String key, String fallback) {
        JsonElement e = obj.get(key);
        // A number or boolean is returned as its text form.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : fallback;
    }
}
