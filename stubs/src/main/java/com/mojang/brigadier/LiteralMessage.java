// Stand-in for brigadier's LiteralMessage: a Message holding fixed text, used for the built-in English errors.
package com.mojang.brigadier;

public final class LiteralMessage implements Message {
    private final String string;

    public LiteralMessage(String string) {
        this.string = string;
    }

    @Override
    public String getString() {
        return string;
    }
}
