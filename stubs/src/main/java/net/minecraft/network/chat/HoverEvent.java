// Stand-in for Minecraft's HoverEvent: the text shown when hovering a chat part.
package net.minecraft.network.chat;

public record HoverEvent(Action action, Component value) {
    public enum Action {
        SHOW_TEXT
    }
}
