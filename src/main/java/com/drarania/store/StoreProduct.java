package com.drarania.store;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * One saleable line: an item and how many of it, its price, and an optional requirement for buying it.
 */
public final class StoreProduct {

    /** Quantity and price amount are clamped to 1..max. */
    public static final int MAX_QUANTITY = 999;

    /**
     * Price amounts clamp to 1..9999, e.g. 12000 becomes 9999.
     */
    public static final int MAX_PRICE = 9999;

    /**
     * Final, so a product keeps its id when StoreManager moves it to another category.
     */
    private final int id;
    private ItemStack item;
    private int quantity;
    private ItemStack price;
    private int priceAmount;

    /** Null means there is no requirement. */
    private @Nullable ResourceLocation requires;

    public StoreProduct(int id, ItemStack item, int quantity, ItemStack price, int priceAmount,
                        @Nullable ResourceLocation requires) {
        this.id = id;
        // Stored as a one-count copy, so the stack's count never stands in for the quantity and
        // later changes to the caller's stack do not reach the shop.
        this.item = item.copyWithCount(1);
        this.quantity = clamp(quantity, MAX_QUANTITY);
        this.price = price.copyWithCount(1);
        this.priceAmount = clamp(priceAmount, MAX_PRICE);
        this.requires = requires;
    }

    /**
     * Values below 1 become 1, so 0 or -5 become 1. With max 999, 1500 becomes 999.
     */
    private static int clamp(int value, int max) {
        return Math.max(1, Math.min(max, value));
    }

    public int id() {
        return id;
    }

    /** A single-count copy of the sold item; the amount is {@link #quantity()}. */
    public ItemStack item() {
        return item;
    }

    public int quantity() {
        return quantity;
    }

    /** A single-count copy of the price item; the amount is {@link #priceAmount()}. */
    public ItemStack price() {
        return price;
    }

    public int priceAmount() {
        return priceAmount;
    }

    public @Nullable ResourceLocation requires() {
        return requires;
    }

    /**
     * Package-private, so outside this package, changes go through StoreManager, which saves,
     * bumps the revision and refreshes screens.
     */
    void setItem(ItemStack item, int quantity) {
        this.item = item.copyWithCount(1);
        this.quantity = clamp(quantity, MAX_QUANTITY);
    }

    void setQuantity(int quantity) {
        this.quantity = clamp(quantity, MAX_QUANTITY);
    }

    void setPrice(ItemStack price, int amount) {
        this.price = price.copyWithCount(1);
        this.priceAmount = clamp(amount, MAX_PRICE);
    }

    void setPriceAmount(int amount) {
        this.priceAmount = clamp(amount, MAX_PRICE);
    }

    /**
     * Null clears the requirement.
     */
    void setRequires(@Nullable ResourceLocation requires) {
        this.requires = requires;
    }
}
