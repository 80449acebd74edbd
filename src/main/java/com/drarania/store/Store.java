package com.drarania.store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * The mutable in-memory model of the store: an ordered list of categories, each
 * holding an ordered list of products.
 *
 * <p>Every category and product has an {@code id} that is stable across saves
 * and across edits/reordering. The order of the lists <em>is</em> the display
 * order. There is never a separate {@code position} field to drift out of sync.
 *
 * <p>This class enforces nothing about Minecraft permission.
 */
public final class Store {

    /**
     * List order is the display order.
     */
    private final List<StoreCategory> categories = new ArrayList<>();

    /** Next id to hand out. */
    private int nextId = 1;

    public List<StoreCategory> categories() {
        // Read-only view. Edits go through mutableCategories.
        return Collections.unmodifiableList(categories);
    }

    /** Package-private mutable view for {@link StoreFile}; do not call elsewhere. */
    List<StoreCategory> mutableCategories() {
        return categories;
    }

    int nextId() {
        return nextId;
    }

    /** Package-private: {@link StoreFile} restores the id counter directly. */
    void setNextId(int nextId) {
        // Never below 1, so a zero or negative saved value cannot hand out an id that the loader
        // treats as missing.
        this.nextId = Math.max(1, nextId);
    }

    /** Hands out an id and advances the counter. */
    int claimId() {
        // Returns the current value, then advances. Categories and products share this one
        // counter.
        return nextId++;
    }

    /**
     * Called while loading: raises the counter past any id actually found in the
     * file, so ids already used on disk are never handed out again.
     */
    void noteUsedId(int id) {
        // For example, with nextId 5, id 9 raises it to 10, while id 3 leaves it at 5.
        if (id >= nextId) {
            nextId = id + 1;
        }
    }

    @Nullable
    public StoreCategory category(int categoryId) {
        for (StoreCategory category : categories) {
            if (category.id() == categoryId) {
                return category;
            }
        }
        return null;
    }

    /** Case-insensitive name lookup; the given name is trimmed first. */
    @Nullable
    public StoreCategory categoryByName(String name) {
        // name must not be null. Stored names are already trimmed by cleanName, so only case is
        // folded on that side.
        String wanted = name.trim().toLowerCase(Locale.ROOT);
        for (StoreCategory category : categories) {
            if (category.name().toLowerCase(Locale.ROOT).equals(wanted)) {
                return category;
            }
        }
        return null;
    }

    @Nullable
    public StoreProduct product(int categoryId, int productId) {
        // Null when either id is unknown.
        StoreCategory category = category(categoryId);
        if (category == null) {
            return null;
        }
        for (StoreProduct product : category.products()) {
            if (product.id() == productId) {
                return product;
            }
        }
        return null;
    }
}
