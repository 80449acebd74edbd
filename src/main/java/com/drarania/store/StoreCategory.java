package com.drarania.store;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * A category is a button on the market browser: an icon, a name, and an ordered
 * list of products. Order in {@link #products()} is the display order.
 */
public final class StoreCategory {

    /** Hard cap on the name shown on a button. */
    public static final int MAX_NAME_LENGTH = 32;

    /**
     * Fixed for the life of the category. Reordering never changes it.
     */
    private final int id;
    private String name;
    /** Buttons show this, not the first product on the shelf. Empty -> fall back to it. */
    private ItemStack icon;
    private final List<StoreProduct> products = new ArrayList<>();

    /**
     * Entries in {@code store.json} that could not be loaded right now — typically
     * a product whose item belongs to a mod that is not installed.
     *
     * <p>They are <em>hidden</em> from the market, but they are not dropped:
     * the next save writes them back.
     */
    private final List<JsonElement> unreadable = new ArrayList<>();

    public StoreCategory(int id, String name, ItemStack icon) {
        this.id = id;
        this.name = cleanName(name);
        // Kept as a one-item copy, and an empty stack is normalised to ItemStack.EMPTY.
        this.icon = icon.isEmpty() ? ItemStack.EMPTY : icon.copyWithCount(1);
    }

    /**
     * Null or blank becomes "Unnamed". Anything over 32 characters is cut, so a 40-character name
     * keeps its first 32.
     */
    public static String cleanName(String name) {
        String trimmed = name == null ? "" : name.trim();
        if (trimmed.isEmpty()) {
            trimmed = "Unnamed";
        }
        return trimmed.length() > MAX_NAME_LENGTH ? trimmed.substring(0, MAX_NAME_LENGTH) : trimmed;
    }

    public int id() {
        return id;
    }

    public String name() {
        return name;
    }

    /** What the button shows. Falls back to the first product so an unset icon is never blank. */
    public ItemStack displayIcon() {
        if (!icon.isEmpty()) {
            return icon;
        }
        // Empty only when no icon is set and the shelf has no products.
        return products.isEmpty() ? ItemStack.EMPTY : products.get(0).item();
    }

    /** The icon as set, which may be empty. Used for saving. */
    public ItemStack icon() {
        return icon;
    }

    public List<StoreProduct> products() {
        return Collections.unmodifiableList(products);
    }

    /** Package-private mutable view of the products. */
    List<StoreProduct> mutableProducts() {
        return products;
    }

    /**
     * Mutable and package-private. StoreFile appends to it when reading and writes it back when
     * saving.
     */
    List<JsonElement> unreadable() {
        return unreadable;
    }

    public int unreadableCount() {
        return unreadable.size();
    }

    void setName(String name) {
        this.name = cleanName(name);
    }

    void setIcon(ItemStack icon) {
        this.icon = icon.isEmpty() ? ItemStack.EMPTY : icon.copyWithCount(1);
    }
}
