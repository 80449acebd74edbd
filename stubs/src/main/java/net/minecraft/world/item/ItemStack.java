// Stand-in for Minecraft's ItemStack: an item, a count and its data components, with its JSON and network codecs.
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    /** What an empty stack holds; left out of the registry, so it reads as minecraft:air. */
    private static final Item AIR = new Item("block.minecraft.air", 64);
    public static final ItemStack EMPTY = new ItemStack(null, 0, new LinkedHashMap<>());

    /** One item as {"id": ..., "components": {...}}; the count is not part of it. */
    public static final Codec<ItemStack> SINGLE_ITEM_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            try {
                return DataResult.success(fromJson(ops.toJson(input)));
            } catch (RuntimeException e) {
                return DataResult.error(e::getMessage);
            }
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack value) {
            if (value.isEmpty()) return DataResult.error(() -> "Empty ItemStack not allowed");
            return DataResult.success(ops.fromJson(toJson(value)));
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                if (stack.isEmpty()) {
                    buf.writeVarInt(0);
                    return;
                }
                // Writes a count and then the whole stack as a JSON string, unlike Minecraft's
                // codec, which writes the count, the item's registry id and a binary component
                // patch.
                buf.writeVarInt(stack.count);
                buf.writeUtf(toJson(stack).toString(), 262144);
            },
            buf -> {
                int count = buf.readVarInt();
                if (count <= 0) return EMPTY;
                try {
                    return fromJson(JsonParser.parseString(buf.readUtf(262144))).copyWithCount(count);
                } catch (RuntimeException e) {
                    throw new DecoderException("Bad item stack: " + e.getMessage(), e);
                }
            });

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                if (stack.isEmpty()) throw new EncoderException("Empty ItemStack not allowed");
                OPTIONAL_STREAM_CODEC.encode(buf, stack);
            },
            buf -> {
                ItemStack stack = OPTIONAL_STREAM_CODEC.decode(buf);
                if (stack.isEmpty()) throw new DecoderException("Empty ItemStack not allowed");
                return stack;
            });

    private final @Nullable Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(Item item, int count) {
        this(item, count, new LinkedHashMap<>());
    }

    private ItemStack(@Nullable Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    /**
     * Gives the item even for a stack shrunk to zero here, unlike Minecraft, which returns air
     * whenever the stack is empty.
     */
    public Item getItem() {
        return item == null ? AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        setCount(count - amount);
    }

    public int getMaxStackSize() {
        return item == null ? 64 : item.getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components));
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        if (this != EMPTY) components.put(type, value);
    }

    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    public Component getDisplayName() {
        // Plain brackets in this stub; Minecraft also colours the name by rarity, italicises a
        // custom name and attaches a hover event that shows the item.
        return Component.literal("[").append(getHoverName()).append("]");
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.components.equals(b.components);
    }

    // ---- JSON form ---------------------------------------------------------------------------

    private static JsonObject toJson(ItemStack stack) {
        JsonObject json = new JsonObject();
        json.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        JsonObject components = new JsonObject();
        for (Map.Entry<DataComponentType<?>, Object> e : stack.components.entrySet()) {
            if (e.getValue() instanceof ItemEnchantments enchantments) {
                JsonObject levels = new JsonObject();
                for (Object2IntMap.Entry<Holder<Enchantment>> level : enchantments.entrySet()) {
                    levels.addProperty(BuiltInRegistries.ENCHANTMENT.getKey(level.getKey().value()).toString(),
                            level.getIntValue());
                }
                components.add(e.getKey().id(), levels);
            } else {
                components.addProperty(e.getKey().id(), ComponentSerialization.toJson((Component) e.getValue()).toString());
            }
        }
        if (components.size() > 0) json.add("components", components);
        return json;
    }

    /** Throws IllegalArgumentException naming what cannot be read. */
    private static ItemStack fromJson(JsonElement json) {
        if (!json.isJsonObject()) throw new IllegalArgumentException("Not an item: " + json);
        JsonObject obj = json.getAsJsonObject();
        String id = obj.has("id") ? obj.get("id").getAsString() : "";
        ResourceLocation location = ResourceLocation.tryParse(id);
        Item item = location == null ? null : BuiltInRegistries.ITEM.get(location);
        if (item == null) {
            throw new IllegalArgumentException("Unknown item id: " + id);
        }
        ItemStack stack = new ItemStack(item, 1);
        JsonObject components = obj.has("components") ? obj.getAsJsonObject("components") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : components.entrySet()) {
            DataComponentType<?> type = DataComponents.ALL.stream()
                    .filter(t -> t.id().equals(e.getKey()) || t.id().equals("minecraft:" + e.getKey()))
                    .findFirst().orElseThrow(() -> new IllegalArgumentException("Unknown component: " + e.getKey()));
            if (type == DataComponents.CUSTOM_NAME) {
                stack.set(DataComponents.CUSTOM_NAME, name(e.getValue().getAsString()));
            } else {
                stack.components.put(type, enchantments(e.getValue().getAsJsonObject()));
            }
        }
        return stack;
    }

    /** A name written as JSON text, or plain text that is not JSON. */
    private static Component name(String text) {
        try {
            return ComponentSerialization.fromJson(JsonParser.parseString(text));
        } catch (RuntimeException e) {
            return Component.literal(text);
        }
    }

    private static ItemEnchantments enchantments(JsonObject json) {
        Object2IntMap<Holder<Enchantment>> levels = new Object2IntLinkedOpenHashMap<>();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            ResourceLocation id = ResourceLocation.tryParse(e.getKey());
            Enchantment enchantment = id == null ? null : BuiltInRegistries.ENCHANTMENT.get(id);
            int level = e.getValue().getAsInt();
            if (enchantment == null) throw new IllegalArgumentException("Unknown enchantment: " + e.getKey());
            if (level < 1 || level > 255) throw new IllegalArgumentException("Enchantment level out of range: " + level);
            levels.put(Holder.direct(enchantment), level);
        }
        return new ItemEnchantments(levels);
    }
}
