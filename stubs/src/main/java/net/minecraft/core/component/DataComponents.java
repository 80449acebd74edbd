// Stand-in for Minecraft's DataComponents: the item data the mod reads (name and enchantments).
package net.minecraft.core.component;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Only three of the game's many item component types exist in this stub.
 */
public final class DataComponents {
    private DataComponents() {}

    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("minecraft:custom_name");
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = new DataComponentType<>("minecraft:enchantments");
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS =
            new DataComponentType<>("minecraft:stored_enchantments");

    public static final List<DataComponentType<?>> ALL = List.of(CUSTOM_NAME, ENCHANTMENTS, STORED_ENCHANTMENTS);
}
