// Stand-in for Minecraft's ServerPlayer: a logged-in player on the server.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final AbstractContainerMenu containerMenu = new AbstractContainerMenu();
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, String name, int permissionLevel) {
        super(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), new Inventory());
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    @Override
    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public void sendSystemMessage(Component message) {
        server.chat(this, message);
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        // Ignores overlay, so action-bar text arrives as chat; Minecraft shows it above the
        // hotbar.
        sendSystemMessage(message);
    }

    /** Throws the stack on the ground at the player's feet, where the host reports it. */
    public void drop(ItemStack stack, boolean throwRandomly) {
        // Spawns no item entity and ignores throwRandomly, unlike Minecraft's drop, which creates
        // a thrown item entity.
        if (!stack.isEmpty()) {
            server.chat(null, Component.literal(getName().getString() + " dropped " + stack.getCount() + " x "
                    + stack.getHoverName().getString()));
        }
    }
}
