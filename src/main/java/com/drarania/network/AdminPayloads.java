/*
 * Defines the custom payloads the admin editor sends between client and server: View, Result and
 * LogData go to the client, and Action and LogRequest go to the server. Each payload record pairs
 * a Type id in the mod's namespace with a StreamCodec, and every reader takes fields in the same
 * order its writer puts them. Action is one flat record shared by every edit kind, tagged by the
 * Kind ordinal. Its static builders fill unused fields with KEEP, empty strings and empty stacks.
 * LogData enforces the same MAX line cap when writing and when reading.
 */
package com.drarania.network;

import com.drarania.DraraNia;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Network payloads behind the in-game admin GUI.
 */
public final class AdminPayloads {

    /**
     * Only a holder for the nested payload types, so it cannot be instantiated.
     */
    private AdminPayloads() {}

    /**
     * Puts every payload id under the mod's namespace, so paths such as "admin_view" stay distinct
     * from other mods' channels.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(DraraNia.MOD_ID, path);
    }

    // ------------------------------------------------------------ S -> C

    /** The full store as the admin editor shows it. */
    public record View(AdminView view) implements CustomPacketPayload {
        public static final Type<View> TYPE = new Type<>(id("admin_view"));
        /**
         * Reuses AdminView's own codec and only wraps and unwraps the record, so this payload adds
         * no bytes of its own.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, View> CODEC =
                AdminView.CODEC.map(View::new, View::view);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Outcome of an edit. */
    public record Result(boolean success, Component message) implements CustomPacketPayload {
        public static final Type<Result> TYPE = new Type<>(id("admin_result"));
        /**
         * Writes the boolean first and then the component, and reads them back in that order into
         * the constructor.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Result> CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.BOOL, Result::success,
                        ComponentSerialization.STREAM_CODEC, Result::message,
                        Result::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Recent purchases. */
    public record LogData(List<LogLine> lines) implements CustomPacketPayload {
        /**
         * Caps the line count in both directions: the encoder truncates to it and the decoder
         * rejects anything above it.
         */
        public static final int MAX = 500;
        public static final Type<LogData> TYPE = new Type<>(id("log_data"));
        public static final StreamCodec<FriendlyByteBuf, LogData> CODEC = StreamCodec.of(
                (buf, d) -> {
                    // Truncates without error, so a list of 700 lines writes a count of 500
                    // followed by only the first 500 lines.
                    int n = Math.min(MAX, d.lines().size());
                    buf.writeVarInt(n);
                    for (int i = 0; i < n; i++) {
                        LogLine l = d.lines().get(i);
                        buf.writeUtf(l.time());
                        buf.writeUtf(l.player());
                        buf.writeUtf(l.category());
                        buf.writeUtf(l.item());
                        buf.writeVarInt(l.itemCount());
                        buf.writeUtf(l.price());
                        buf.writeVarInt(l.priceCount());
                    }
                },
                buf -> {
                    int n = buf.readVarInt();
                    // A malformed VarInt can decode as negative, and an oversized count would
                    // otherwise size the list allocated below, so both are rejected before any
                    // line is read.
                    if (n < 0 || n > MAX) {
                        throw new DecoderException("Log too large: " + n);
                    }
                    List<LogLine> lines = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) {
                        // Java evaluates arguments left to right, so these reads follow the write
                        // order above: time, player, category, item, itemCount, price, priceCount.
                        lines.add(new LogLine(buf.readUtf(), buf.readUtf(), buf.readUtf(), buf.readUtf(),
                                buf.readVarInt(), buf.readUtf(), buf.readVarInt()));
                    }
                    return new LogData(lines);
                });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** One row of the purchase log, already flattened to text for the wire. */
    public record LogLine(String time, String player, String category, String item, int itemCount,
                          String price, int priceCount) {}

    // ------------------------------------------------------------ C -> S

    /** One edit, as a single flat payload tagged by its {@link Kind}. */
    public record Action(
            Kind kind,
            int categoryId,
            int productId,
            int slotA,
            String expectA,
            ItemStack itemA,
            int slotB,
            String expectB,
            ItemStack itemB,
            int numA,
            int numB,
            String text,
            int targetCategoryId) implements CustomPacketPayload {

        /** Item fields can be left unchanged, set from a slot or cleared. */
        public static final int KEEP = -1;
        /**
         * KEEP, CLEAR and FROM_MENU are all negative, so they can never be confused with a real
         * inventory slot index, which is zero or more.
         */
        public static final int CLEAR = -2;
        /** Take the item from the action's own item field, not from a slot. */
        public static final int FROM_MENU = -3;

        /**
         * The same limit applies to expectA, expectB and text on both encode and decode, so
         * anything the client writes stays within what the server will read.
         */
        private static final int MAX_TEXT = 256;

        public static final Type<Action> TYPE = new Type<>(id("admin_action"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Action> CODEC = StreamCodec.of(
                (buf, a) -> {
                    // The enum ordinal is the wire tag, so reordering or inserting Kind constants
                    // changes what every number means, and both sides must agree.
                    buf.writeVarInt(a.kind().ordinal());
                    buf.writeVarInt(a.categoryId());
                    buf.writeVarInt(a.productId());
                    buf.writeVarInt(a.slotA());
                    buf.writeUtf(a.expectA(), MAX_TEXT);
                    // The optional codec accepts an empty stack, which the builders use for item
                    // fields an edit does not need.
                    ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, a.itemA());
                    buf.writeVarInt(a.slotB());
                    buf.writeUtf(a.expectB(), MAX_TEXT);
                    ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, a.itemB());
                    buf.writeVarInt(a.numA());
                    buf.writeVarInt(a.numB());
                    buf.writeUtf(a.text(), MAX_TEXT);
                    buf.writeVarInt(a.targetCategoryId());
                },
                buf -> {
                    int kind = buf.readVarInt();
                    // Checks the tag against the enum's size before indexing values(), so a bad
                    // number fails decoding instead of throwing an index error.
                    if (kind < 0 || kind >= Kind.values().length) {
                        throw new DecoderException("Bad admin action " + kind);
                    }
                    // Argument order mirrors the encoder exactly; with left-to-right evaluation
                    // each read consumes the field written at the same position.
                    return new Action(Kind.values()[kind],
                            buf.readVarInt(), buf.readVarInt(),
                            buf.readVarInt(), buf.readUtf(MAX_TEXT),
                            ItemStack.OPTIONAL_STREAM_CODEC.decode(buf),
                            buf.readVarInt(), buf.readUtf(MAX_TEXT),
                            ItemStack.OPTIONAL_STREAM_CODEC.decode(buf),
                            buf.readVarInt(), buf.readVarInt(),
                            buf.readUtf(MAX_TEXT),
                            buf.readVarInt());
                });

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        // Builders for each kind of edit.

        public static Action addCategory(String name, int iconSlot, String iconExpect, ItemStack iconItem) {
            // The category name travels in text, and the icon source in the A fields. The B fields
            // and targetCategoryId are left at KEEP.
            return new Action(Kind.ADD_CATEGORY, 0, 0, iconSlot, iconExpect, iconItem, KEEP, "", ItemStack.EMPTY, 0, 0,
                    name, KEEP);
        }

        public static Action editCategory(int categoryId, String name, int iconSlot, String iconExpect, ItemStack iconItem) {
            // Same layout as addCategory, with categoryId naming the category to change. iconSlot
            // may also be CLEAR here.
            return new Action(Kind.EDIT_CATEGORY, categoryId, 0, iconSlot, iconExpect, iconItem, KEEP, "",
                    ItemStack.EMPTY, 0, 0, name, KEEP);
        }

        public static Action deleteCategory(int categoryId) {
            return simple(Kind.DELETE_CATEGORY, categoryId, 0, 0);
        }

        public static Action moveCategory(int categoryId, int by) {
            return simple(Kind.MOVE_CATEGORY, categoryId, 0, by);
        }

        /**
         * Maps item to the A fields and price to the B fields; quantity goes in numA, priceAmount
         * in numB, and the advancement id in text.
         */
        public static Action saveProduct(int categoryId, int productId, int targetCategoryId,
                                         int itemSlot, String itemExpect, ItemStack itemFromMenu, int quantity,
                                         int priceSlot, String priceExpect, ItemStack priceFromMenu, int priceAmount,
                                         String requires) {
            return new Action(Kind.SAVE_PRODUCT, categoryId, productId, itemSlot, itemExpect, itemFromMenu, priceSlot,
                    priceExpect, priceFromMenu, quantity, priceAmount, requires, targetCategoryId);
        }

        public static Action deleteProduct(int categoryId, int productId) {
            return simple(Kind.DELETE_PRODUCT, categoryId, productId, 0);
        }

        public static Action moveProduct(int categoryId, int productId, int by) {
            return simple(Kind.MOVE_PRODUCT, categoryId, productId, by);
        }

        /**
         * Used for delete and move edits. num lands in numA, where it carries the move direction,
         * and every item field is KEEP with an empty stack.
         */
        private static Action simple(Kind kind, int categoryId, int productId, int num) {
            return new Action(kind, categoryId, productId, KEEP, "", ItemStack.EMPTY, KEEP, "", ItemStack.EMPTY,
                    num, 0, "", KEEP);
        }
    }

    /**
     * Constant order is part of the wire format, because Action sends ordinal() as its tag.
     */
    public enum Kind {
        ADD_CATEGORY, EDIT_CATEGORY, DELETE_CATEGORY, MOVE_CATEGORY,
        SAVE_PRODUCT, DELETE_PRODUCT, MOVE_PRODUCT
    }

    /** Request the recent purchase log; optionally filtered to one player name. */
    public record LogRequest(String player) implements CustomPacketPayload {
        public static final Type<LogRequest> TYPE = new Type<>(id("log_request"));
        /**
         * The player filter is limited to 64 characters when writing and when reading.
         */
        public static final StreamCodec<FriendlyByteBuf, LogRequest> CODEC = StreamCodec.of(
                (buf, r) -> buf.writeUtf(r.player(), 64),
                buf -> new LogRequest(buf.readUtf(64)));

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
