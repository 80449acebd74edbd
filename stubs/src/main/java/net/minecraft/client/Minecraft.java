// Stand-in for Minecraft's Minecraft: the client, holding the open screen, the player, options and font.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    /** The GUI is always this size here, as in a 1280x720 window at GUI scale 3. */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    @Nullable private static Minecraft instance;

    @Nullable public Screen screen;
    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level = new ClientLevel();
    public final Options options = new Options();
    public final Font font = new Font();
    /** Whether a shift key is held; the host sets it around a shift-click. */
    public boolean shiftDown;

    /** A client logged in as {@code player}; it becomes the current one. */
    public Minecraft(LocalPlayer player) {
        this.player = player;
        instance = this;
    }

    /** The current client, or null before a game has started. */
    public static Minecraft getInstance() {
        return instance;
    }

    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }
}
