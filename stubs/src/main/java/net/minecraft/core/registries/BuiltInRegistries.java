// Stand-in for Minecraft's BuiltInRegistries: a dozen vanilla items and four enchantments.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Only twelve items and four enchantments are registered here, out of the game's many.
 */
public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<Item> ITEM = new Registry<>("air");
    public static final Registry<Enchantment> ENCHANTMENT = new Registry<>("sharpness");

    static {
        item("emerald", "item", 64);
        item("diamond", "item", 64);
        item("gold_ingot", "item", 64);
        item("iron_ingot", "item", 64);
        item("bread", "item", 64);
        item("apple", "item", 64);
        item("torch", "block", 64);
        item("stone", "block", 64);
        item("oak_log", "block", 64);
        item("ender_pearl", "item", 16);
        item("diamond_sword", "item", 1);
        item("enchanted_book", "item", 1);
        enchantment("sharpness", 5);
        enchantment("efficiency", 5);
        enchantment("unbreaking", 3);
        enchantment("mending", 1);
    }

    private static void item(String path, String kind, int maxStackSize) {
        ITEM.register(path, new Item(kind + ".minecraft." + path, maxStackSize));
    }

    private static void enchantment(String path, int maxLevel) {
        ENCHANTMENT.register(path, new Enchantment("enchantment.minecraft." + path, maxLevel));
    }
}
