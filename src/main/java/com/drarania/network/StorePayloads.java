/*
 * Declares the three store packets and their codecs. View carries a StoreView to the client; Buy
 * carries a category id, product id and count to the server; Result carries a success flag and
 * chat message back. Each record's TYPE is built from the mod id plus a short path, and type()
 * returns it so the registrar can match payloads to handlers.
 */
package com.drarania.network;

import com.drarania.DraraNia;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Store payloads exchanged between the server and clients. */
public final class StorePayloads {

    private StorePayloads() {}

    /**
     * All payload ids share the mod's namespace, so the paths "view", "buy" and "result" give
     * three distinct ids within it.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(DraraNia.MOD_ID, path);
    }

    /** Server -> client: full market view (opens or refreshes the screen). */
    public record View(StoreView view) implements CustomPacketPayload {
        public static final Type<View> TYPE = new Type<>(id("view"));
        /**
         * Reuses StoreView.CODEC and maps it to and from the wrapper record, so the wire format is
         * exactly the StoreView encoding.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, View> CODEC =
                StoreView.CODEC.map(View::new, View::view);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Client -> server: request to buy a product. */
    public record Buy(int categoryId, int productId, int times) implements CustomPacketPayload {
        public static final Type<Buy> TYPE = new Type<>(id("buy"));
        /**
         * Buy needs no registry access, so its codec works on a plain ByteBuf. The three fields
         * travel as VarInts in the listed order, and composite rebuilds the record with Buy::new.
         */
        public static final StreamCodec<ByteBuf, Buy> CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Buy::categoryId,
                ByteBufCodecs.VAR_INT, Buy::productId,
                ByteBufCodecs.VAR_INT, Buy::times,
                Buy::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Server -> client: outcome of a purchase with its message. */
    public record Result(boolean success, Component message) implements CustomPacketPayload {
        public static final Type<Result> TYPE = new Type<>(id("result"));
        /**
         * The message needs the registry-aware buffer because the component codec is typed on
         * RegistryFriendlyByteBuf.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Result> CODEC = StreamCodec.composite(
                ByteBufCodecs.BOOL, Result::success,
                ComponentSerialization.STREAM_CODEC, Result::message,
                Result::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

}
