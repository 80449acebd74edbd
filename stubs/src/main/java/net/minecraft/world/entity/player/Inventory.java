// Stand-in for Minecraft's Inventory: the 36 main slots, hotbar first.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);

    /**
     * Moves what fits into matching stacks, then into empty slots; whatever does not fit stays in
     * {@code stack}. True when anything moved.
     */
    public boolean add(ItemStack stack) {
        int before = stack.getCount();
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
                ItemStack slot = items.get(i);
                if (pass == 0 && !slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                    int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                    if (moved > 0) {
                        slot.grow(moved);
                        stack.shrink(moved);
                    }
                } else if (pass == 1 && slot.isEmpty()) {
                    int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                    items.set(i, stack.copyWithCount(moved));
                    stack.shrink(moved);
                }
            }
        }
        return stack.getCount() < before;
    }

    public void setChanged() {
        // Nothing watches the inventory here; the client reads the same slots.
    }
}
