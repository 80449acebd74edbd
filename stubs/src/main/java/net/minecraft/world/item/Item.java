// Stand-in for Minecraft's Item: a kind of item with its name key and stack size.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class Item {
    private final String descriptionId;
    private final int maxStackSize;

    public Item(String descriptionId, int maxStackSize) {
        this.descriptionId = descriptionId;
        this.maxStackSize = maxStackSize;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(descriptionId);
    }
}
