// Stand-in for Minecraft's Player: a named player with an inventory, on either side.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public abstract class Player {
    private final String name;
    private final UUID uuid;
    private final Inventory inventory;

    protected Player(String name, UUID uuid, Inventory inventory) {
        this.name = name;
        this.uuid = uuid;
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public abstract boolean hasPermissions(int level);

    /** As in the game, a level 2 operator may use command blocks and the operator item tab. */
    public boolean canUseGameMasterBlocks() {
        return hasPermissions(2);
    }

    public abstract void displayClientMessage(Component message, boolean overlay);
}
