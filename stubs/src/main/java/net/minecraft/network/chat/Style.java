// Stand-in for Minecraft's Style: colour plus click and hover events of a text part.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import org.jetbrains.annotations.Nullable;

public record Style(@Nullable Integer color, @Nullable ClickEvent clickEvent, @Nullable HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null, null);

    public Style withColor(ChatFormatting formatting) {
        return withColor(formatting.getColor());
    }

    public Style withColor(@Nullable Integer rgb) {
        return new Style(rgb == null ? null : rgb & 0xFFFFFF, clickEvent, hoverEvent);
    }

    public Style withClickEvent(@Nullable ClickEvent event) {
        return new Style(color, event, hoverEvent);
    }

    public Style withHoverEvent(@Nullable HoverEvent event) {
        return new Style(color, clickEvent, event);
    }

    @Nullable
    public Integer getColor() {
        return color;
    }

    @Nullable
    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    /** This style's settings over those of {@code parent}, as a child part inherits. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, clickEvent != null ? clickEvent : parent.clickEvent,
                hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }
}
