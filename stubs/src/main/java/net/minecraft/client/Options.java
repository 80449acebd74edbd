// Stand-in for Minecraft's Options: the client settings the mod reads.
package net.minecraft.client;

public class Options {
    /** Opens the inventory: key E. */
    public final KeyMapping keyInventory = new KeyMapping(69);
    private final OptionInstance<Boolean> operatorItemsTab = new OptionInstance<>(false);

    public OptionInstance<Boolean> operatorItemsTab() {
        return operatorItemsTab;
    }
}
