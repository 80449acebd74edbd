// Stand-in for Minecraft's StreamCodec: a matched encoder and decoder for network buffers.
package net.minecraft.network.codec;

import com.mojang.datafixers.util.Function3;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Only the two-field and three-field composite overloads exist in this stub. The game also has
 * overloads that take more fields.
 */
public interface StreamCodec<B, V> extends StreamEncoder<B, V>, StreamDecoder<B, V> {

    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public void encode(B buf, V value) {
                encoder.encode(buf, value);
            }

            @Override
            public V decode(B buf) {
                return decoder.decode(buf);
            }
        };
    }

    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        return of((buf, value) -> encode(buf, from.apply(value)), buf -> to.apply(decode(buf)));
    }

    static <B, C, T1, T2> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
            StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
            BiFunction<T1, T2, C> factory) {
        return of((buf, value) -> {
            codec1.encode(buf, getter1.apply(value));
            codec2.encode(buf, getter2.apply(value));
        }, buf -> factory.apply(codec1.decode(buf), codec2.decode(buf)));
    }

    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
            StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
            StreamCodec<? super B, T3> codec3, Function<C, T3> getter3,
            Function3<T1, T2, T3, C> factory) {
        return of((buf, value) -> {
            codec1.encode(buf, getter1.apply(value));
            codec2.encode(buf, getter2.apply(value));
            codec3.encode(buf, getter3.apply(value));
        }, buf -> {
            // Locals keep the reads in field order.
            T1 first = codec1.decode(buf);
            T2 second = codec2.decode(buf);
            return factory.apply(first, second, codec3.decode(buf));
        });
    }
}
