package com.drarania.client;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.jetbrains.annotations.Nullable;

/**
 * The text an item is matched against in an item search.
 *
 * <p>Besides the item's name it holds the display name of every enchantment on it, so an enchanted
 * book can be found by what it carries.
 */
final class ItemSearch {
    private ItemSearch() {}

    /** Lower-case search text: the item's name, plus the display line of every enchantment on it. */
    static String text(ItemStack stack) {
        StringBuilder out = new StringBuilder(stack.getHoverName().getString());
        // A book keeps its enchantments as stored ones, a tool as applied ones; either may be
        // absent.
        append(out, stack.get(DataComponents.STORED_ENCHANTMENTS)); // the book
        append(out, stack.get(DataComponents.ENCHANTMENTS)); // a tool that wears one
        // The root locale keeps matching the same in every language setting.
        return out.toString().toLowerCase(Locale.ROOT);
    }

    /** Whether an item matches a query. Assumes {@code lowerCaseQuery} is already lower case. */
    static boolean matches(ItemStack stack, String lowerCaseQuery) {
        // Rebuilds the text on each call; ItemBrowserScreen caches it per entry instead.
        return text(stack).contains(lowerCaseQuery);
    }

    private static void append(StringBuilder out, @Nullable ItemEnchantments enchantments) {
        if (enchantments == null || enchantments.isEmpty()) {
            return;
        }
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
            // Each enchantment line starts on a new line, so a typed query does not match across
            // two names.
            out.append('\n').append(Enchantment.getFullname(entry.getKey(), entry.getIntValue()).getString());
        }
    }
}
