// Stand-in for Minecraft's DisplayInfo: how an advancement shows, here only its title.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public final class DisplayInfo {
    private final Component title;

    public DisplayInfo(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }
}
