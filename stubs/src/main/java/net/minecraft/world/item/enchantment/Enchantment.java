// Stand-in for Minecraft's Enchantment: its name key and highest level.
package net.minecraft.world.item.enchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public record Enchantment(String descriptionId, int maxLevel) {
    /** The name with its level in roman numerals, left out for a one-level enchantment at level 1. */
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        MutableComponent name = Component.translatable(enchantment.value().descriptionId()).withStyle(ChatFormatting.GRAY);
        if (level != 1 || enchantment.value().maxLevel() != 1) {
            name.append(" ").append(Component.translatable("enchantment.level." + level));
        }
        return name;
    }
}
