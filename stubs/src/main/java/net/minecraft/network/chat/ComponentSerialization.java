// Stand-in for Minecraft's ComponentSerialization: a component as JSON text, whole (keys, arguments, parts, style).
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Locale;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    private ComponentSerialization() {}

    /**
     * Sends the component as a JSON string of at most 262144 characters, where Minecraft's stream
     * codec writes it as NBT through the component codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = StreamCodec.of(
            (buf, component) -> buf.writeUtf(toJson(component).toString(), 262144),
            buf -> fromJson(JsonParser.parseString(buf.readUtf(262144))));

    public static JsonElement toJson(Component component) {
        MutableComponent c = (MutableComponent) component;
        JsonObject json = new JsonObject();
        if (c.key != null) {
            json.addProperty("translate", c.key);
            JsonArray with = new JsonArray();
            for (Object arg : c.args) {
                with.add(arg instanceof Component part ? toJson(part)
                        : arg instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive(String.valueOf(arg)));
            }
            if (!with.isEmpty()) json.add("with", with);
        } else {
            json.addProperty("text", c.text);
        }
        Style style = c.getStyle();
        // Always writes #RRGGBB here, while Minecraft writes a named chat colour by its name.
        if (style.color() != null) json.addProperty("color", String.format("#%06X", style.color()));
        if (style.clickEvent() != null) {
            JsonObject click = new JsonObject();
            click.addProperty("action", style.clickEvent().action().name().toLowerCase(Locale.ROOT));
            click.addProperty("value", style.clickEvent().value());
            json.add("clickEvent", click);
        }
        if (style.hoverEvent() != null) {
            JsonObject hover = new JsonObject();
            hover.addProperty("action", style.hoverEvent().action().name().toLowerCase(Locale.ROOT));
            hover.add("contents", toJson(style.hoverEvent().value()));
            json.add("hoverEvent", hover);
        }
        if (!c.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            c.getSiblings().forEach(s -> extra.add(toJson(s)));
            json.add("extra", extra);
        }
        return json;
    }

    public static MutableComponent fromJson(JsonElement json) {
        // A JSON array is not read here, while Minecraft accepts one as a component followed by
        // its siblings.
        if (json.isJsonPrimitive()) return Component.literal(json.getAsString());
        JsonObject obj = json.getAsJsonObject();
        MutableComponent c;
        if (obj.has("translate")) {
            JsonArray with = obj.has("with") ? obj.getAsJsonArray("with") : new JsonArray();
            Object[] args = new Object[with.size()];
            for (int i = 0; i < args.length; i++) {
                JsonElement arg = with.get(i);
                args[i] = arg.isJsonObject() ? fromJson(arg)
                        : arg.getAsJsonPrimitive().isNumber() ? arg.getAsNumber() : arg.getAsString();
            }
            c = Component.translatable(obj.get("translate").getAsString(), args);
        } else {
            c = Component.literal(obj.has("text") ? obj.get("text").getAsString() : "");
        }
        Style style = Style.EMPTY;
        // Reads only the #RRGGBB form, while Minecraft also accepts colour names.
        if (obj.has("color")) style = style.withColor(Integer.parseInt(obj.get("color").getAsString().substring(1), 16));
        if (obj.has("clickEvent")) {
            JsonObject click = obj.getAsJsonObject("clickEvent");
            style = style.withClickEvent(new ClickEvent(ClickEvent.Action.valueOf(click.get("action").getAsString().toUpperCase(Locale.ROOT)),
                    click.get("value").getAsString()));
        }
        if (obj.has("hoverEvent")) {
            JsonObject hover = obj.getAsJsonObject("hoverEvent");
            style = style.withHoverEvent(new HoverEvent(HoverEvent.Action.valueOf(hover.get("action").getAsString().toUpperCase(Locale.ROOT)),
                    fromJson(hover.get("contents"))));
        }
        c.withStyle(style);
        if (obj.has("extra")) obj.getAsJsonArray("extra").forEach(e -> c.append(fromJson(e)));
        return c;
    }
}
