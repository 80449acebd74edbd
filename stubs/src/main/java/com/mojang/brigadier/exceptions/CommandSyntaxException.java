// Stand-in for brigadier's CommandSyntaxException: a command error with its message and, when known, where in the input it happened.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import org.jetbrains.annotations.Nullable;

public class CommandSyntaxException extends Exception {
    private final Message message;
    @Nullable
    private final String input;
    private final int cursor;

    CommandSyntaxException(Message message, @Nullable String input, int cursor) {
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public Message getRawMessage() {
        return message;
    }

    @Override
    public String getMessage() {
        String text = message.getString();
        if (input == null || cursor < 0) {
            return text;
        }
        int at = Math.min(cursor, input.length());
        // Shows at most the last 10 characters before the error.
        return text + " at position " + cursor + ": " + (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at)
                + "<--[HERE]";
    }
}
