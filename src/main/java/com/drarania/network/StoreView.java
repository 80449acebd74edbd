/*
 * Describes the store as one player sees it and defines its wire format. CODEC writes the open
 * flag and a counted list of categories. Each category writes its id, name, icon and a counted
 * list of products. Each product writes its item, price, amounts, an optional lock name and the
 * locked flag. Decoding reads in the same order and caps each count through checkedSize.
 */
package com.drarania.network;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Network-safe snapshot of the store plus the viewing player's unlock state.
 */
public record StoreView(boolean open, List<Category> categories) {

    /**
     * These limits are checked only while decoding; the encoder writes whatever list sizes it is
     * given.
     */
    private static final int MAX_CATEGORIES = 1024;
    private static final int MAX_PRODUCTS = 4096;

    public record Product(int id, ItemStack item, int quantity, ItemStack price, int priceAmount,
                          @Nullable Component lockName,   // null when no locking condition
                          boolean locked) {}

    public record Category(int id, String name, ItemStack icon, List<Product> products) {}

    public static final StreamCodec<RegistryFriendlyByteBuf, Product> PRODUCT_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeVarInt(p.id());
                ItemStack.STREAM_CODEC.encode(buf, p.item());
                buf.writeVarInt(p.quantity());
                ItemStack.STREAM_CODEC.encode(buf, p.price());
                buf.writeVarInt(p.priceAmount());
                // The lock name is written only when non-null, after a presence flag, so the
                // reader knows whether a component follows. A product without a requirement writes
                // just false here.
                buf.writeBoolean(p.lockName() != null);
                if (p.lockName() != null) ComponentSerialization.STREAM_CODEC.encode(buf, p.lockName());
                buf.writeBoolean(p.locked());
            },
            buf -> {
                int id = buf.readVarInt();
                ItemStack item = ItemStack.STREAM_CODEC.decode(buf);
                int quantity = buf.readVarInt();
                ItemStack price = ItemStack.STREAM_CODEC.decode(buf);
                int priceAmount = buf.readVarInt();
                // The presence flag must be read before the optional component, matching the
                // encoder, or the locked flag would be read from the wrong position.
                Component lockName = buf.readBoolean()
                        ? ComponentSerialization.STREAM_CODEC.decode(buf) : null;
                boolean locked = buf.readBoolean();
                return new Product(id, item, quantity, price, priceAmount, lockName, locked);
            });

    public static final StreamCodec<RegistryFriendlyByteBuf, Category> CATEGORY_CODEC = StreamCodec.of(
            (buf, c) -> {
                buf.writeVarInt(c.id());
                buf.writeUtf(c.name());
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, c.icon());
                buf.writeVarInt(c.products().size());
                for (Product p : c.products()) PRODUCT_CODEC.encode(buf, p);
            },
            buf -> {
                int id = buf.readVarInt();
                String name = buf.readUtf();
                // The icon uses the optional codec, so an empty icon stack round-trips, unlike
                // item and price.
                ItemStack icon = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
                int count = checkedSize(buf.readVarInt(), MAX_PRODUCTS);
                List<Product> products = new ArrayList<>(count);
                for (int i = 0; i < count; i++) products.add(PRODUCT_CODEC.decode(buf));
                return new Category(id, name, icon, products);
            });

    public static final StreamCodec<RegistryFriendlyByteBuf, StoreView> CODEC = StreamCodec.of(
            (buf, v) -> {
                buf.writeBoolean(v.open());
                buf.writeVarInt(v.categories().size());
                for (Category c : v.categories()) CATEGORY_CODEC.encode(buf, c);
            },
            buf -> {
                boolean open = buf.readBoolean();
                int count = checkedSize(buf.readVarInt(), MAX_CATEGORIES);
                List<Category> categories = new ArrayList<>(count);
                for (int i = 0; i < count; i++) categories.add(CATEGORY_CODEC.decode(buf));
                return new StoreView(open, categories);
            });

    /**
     * Bounds a decoded count to 0 through max inclusive. For example, with MAX_PRODUCTS a count of
     * 4096 is accepted, while 4097 or any negative value throws DecoderException before a list is
     * allocated.
     */
    private static int checkedSize(int size, int max) {
        if (size < 0 || size > max)
            throw new DecoderException("Store list too large: " + size);
        return size;
    }
}
