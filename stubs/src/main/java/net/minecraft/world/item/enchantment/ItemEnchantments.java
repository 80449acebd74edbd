// Stand-in for Minecraft's ItemEnchantments: enchantments and their levels on one item.
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Set;

import net.minecraft.core.Holder;

/**
 * Only the levels of each enchantment are kept, with few of the game's methods.
 */
public final class ItemEnchantments {
    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels;

    public ItemEnchantments(Object2IntMap<Holder<Enchantment>> levels) {
        this.levels = new Object2IntLinkedOpenHashMap<>(levels);
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return levels.object2IntEntrySet();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments other && levels.equals(other.levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }
}
