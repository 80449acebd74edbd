// Stand-in for Minecraft's CreativeModeTab: a named tab of items in the creative menu.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    public enum Type {
        CATEGORY,
        SEARCH
    }

    private final Component displayName;
    private final Type type;
    private final ItemStack icon;
    final List<ItemStack> displayItems = new ArrayList<>();

    CreativeModeTab(Component displayName, Type type, ItemStack icon) {
        this.displayName = displayName;
        this.type = type;
        this.icon = icon;
    }

    public Type getType() {
        return type;
    }

    /**
     * Always true in this stub, unlike Minecraft, which hides a category tab that holds no items.
     */
    public boolean shouldDisplay() {
        return true;
    }

    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }

    public ItemStack getIconItem() {
        return icon;
    }

    public Component getDisplayName() {
        return displayName;
    }
}
