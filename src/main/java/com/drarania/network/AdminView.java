/*
 * Carries the admin GUI's snapshot from server to client and defines how it is written to and read
 * from a registry-aware buffer. The public CODEC writes the two flags and the error text, then the
 * categories and advancements, each list as a VarInt count followed by its elements. It hands each
 * element to the nested CATEGORY, PRODUCT and ADVANCEMENT codecs, and decoding reads the fields
 * back in exactly that order. Every decoded count passes through size() before a list is
 * allocated.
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

/** Complete server snapshot shown by the in-game admin GUI. */
public record AdminView(
        boolean open,
        boolean loadFailed,
        String loadError,
        List<Category> categories,
        List<Advancement> advancements) {

    /**
     * Shared bound for every decoded count here: products per category, categories and
     * advancements. The encoder does not check it, so a larger list still encodes but fails when
     * read.
     */
    private static final int MAX_LIST = 16_384;

    public record Category(int id, String name, ItemStack icon, int unreadable,
                           List<Product> products) {}

    public record Product(int id, ItemStack item, int quantity, ItemStack price, int priceAmount,
                          String requires) {}

    public record Advancement(String id, Component title) {}

    /**
     * Field order must mirror the decoder lambda below, because the buffer carries no field tags.
     * Swapping two VarInts would misread every later field. Item and price use the non-optional
     * ItemStack codec, which does not accept empty stacks.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, Product> PRODUCT = StreamCodec.of(
            (buf, p) -> {
                buf.writeVarInt(p.id());
                ItemStack.STREAM_CODEC.encode(buf, p.item());
                buf.writeVarInt(p.quantity());
                ItemStack.STREAM_CODEC.encode(buf, p.price());
                buf.writeVarInt(p.priceAmount());
                buf.writeUtf(p.requires());
            },
            buf -> new Product(buf.readVarInt(),
                    ItemStack.STREAM_CODEC.decode(buf),
                    buf.readVarInt(),
                    ItemStack.STREAM_CODEC.decode(buf),
                    buf.readVarInt(),
                    buf.readUtf()));

    private static final StreamCodec<RegistryFriendlyByteBuf, Category> CATEGORY = StreamCodec.of(
            (buf, c) -> {
                buf.writeVarInt(c.id());
                buf.writeUtf(c.name());
                // Only the icon goes through the optional codec, so a category may carry an empty
                // stack as its icon.
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, c.icon());
                buf.writeVarInt(c.unreadable());
                buf.writeVarInt(c.products().size());
                for (Product p : c.products()) PRODUCT.encode(buf, p);
            },
            buf -> {
                int id = buf.readVarInt();
                String name = buf.readUtf();
                ItemStack icon = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
                int unreadable = buf.readVarInt();
                // The count tells the reader how many PRODUCT entries follow. For example, a count
                // of 3 reads three products before the next category begins.
                int n = size(buf.readVarInt());
                List<Product> products = new ArrayList<>(n);
                for (int i = 0; i < n; i++) products.add(PRODUCT.decode(buf));
                return new Category(id, name, icon, unreadable, products);
            });

    private static final StreamCodec<RegistryFriendlyByteBuf, Advancement> ADVANCEMENT = StreamCodec.of(
            (buf, a) -> {
                buf.writeUtf(a.id());
                ComponentSerialization.STREAM_CODEC.encode(buf, a.title());
            },
            buf -> new Advancement(buf.readUtf(), ComponentSerialization.STREAM_CODEC.decode(buf)));

    public static final StreamCodec<RegistryFriendlyByteBuf, AdminView> CODEC = StreamCodec.of(
            (buf, v) -> {
                buf.writeBoolean(v.open());
                buf.writeBoolean(v.loadFailed());
                buf.writeUtf(v.loadError());
                buf.writeVarInt(v.categories().size());
                for (Category c : v.categories()) CATEGORY.encode(buf, c);
                buf.writeVarInt(v.advancements().size());
                for (Advancement a : v.advancements()) ADVANCEMENT.encode(buf, a);
            },
            buf -> {
                boolean open = buf.readBoolean();
                boolean failed = buf.readBoolean();
                String error = buf.readUtf();
                int n = size(buf.readVarInt());
                List<Category> categories = new ArrayList<>(n);
                for (int i = 0; i < n; i++) categories.add(CATEGORY.decode(buf));
                int m = size(buf.readVarInt());
                List<Advancement> advancements = new ArrayList<>(m);
                for (int i = 0; i < m; i++) advancements.add(ADVANCEMENT.decode(buf));
                return new AdminView(open, failed, error, categories, advancements);
            });

    /**
     * Rejects a negative count, such as a VarInt that wraps past Integer.MAX_VALUE, and any count
     * above MAX_LIST by throwing DecoderException. For example, 16384 passes and 16385 throws.
     */
    private static int size(int n) {
        if (n < 0 || n > MAX_LIST) throw new DecoderException("Admin view list too large: " + n);
        return n;
    }
}
