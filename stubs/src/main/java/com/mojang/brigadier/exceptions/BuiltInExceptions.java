// Stand-in for brigadier's built-in exception types: the English errors raised by the reader, the argument types and the dispatcher.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;

public final class BuiltInExceptions {
    public static final SimpleCommandExceptionType UNKNOWN_COMMAND = simple("Unknown or incomplete command");
    public static final SimpleCommandExceptionType INCORRECT_ARGUMENT = simple("Incorrect argument for command");
    public static final SimpleCommandExceptionType EXPECTED_SEPARATOR = simple("Expected a space after the argument");
    public static final SimpleCommandExceptionType EXPECTED_INTEGER = simple("Expected an integer");
    public static final DynamicCommandExceptionType INVALID_INTEGER =
            new DynamicCommandExceptionType(found -> new LiteralMessage("Invalid integer '" + found + "'"));
    public static final SimpleCommandExceptionType UNCLOSED_QUOTE = simple("Unclosed quoted string");
    public static final DynamicCommandExceptionType INVALID_ESCAPE =
            new DynamicCommandExceptionType(c -> new LiteralMessage("Invalid escape sequence '\\" + c + "' in quoted string"));

    private BuiltInExceptions() {}

    /**
     * Worded "at least" and "at most" in this stub; brigadier's texts read "Integer must not be
     * less than" and "must not be more than".
     */
    public static CommandSyntaxException integerTooLow(StringReader reader, int minimum, int found) {
        return withContext(reader, "Integer must be at least " + minimum + ", found " + found);
    }

    public static CommandSyntaxException integerTooHigh(StringReader reader, int maximum, int found) {
        return withContext(reader, "Integer must be at most " + maximum + ", found " + found);
    }

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    private static CommandSyntaxException withContext(StringReader reader, String text) {
        return new CommandSyntaxException(new LiteralMessage(text), reader.getString(), reader.getCursor());
    }
}
