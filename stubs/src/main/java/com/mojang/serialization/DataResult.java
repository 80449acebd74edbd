// Stand-in for DataFixerUpper's DataResult: a decoded or encoded value, or the error that stopped it.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public final class DataResult<R> {
    private final @Nullable R value;
    private final @Nullable Error<R> error;

    private DataResult(@Nullable R value, @Nullable Error<R> error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        // The message is built at once, while DataFixerUpper keeps the supplier and calls it only
        // when the message is asked for.
        return new DataResult<>(null, new Error<>(message.get()));
    }

    public boolean isError() {
        return error != null;
    }

    public Optional<Error<R>> error() {
        return Optional.ofNullable(error);
    }

    public R getOrThrow() {
        if (error != null) throw new IllegalStateException(error.message());
        return value;
    }

    public record Error<R>(String message) {}
}
