// Stand-in for brigadier's StringReader: a cursor over a command line with the token readers the argument types use.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * This stub reads only strings and ints; brigadier's StringReader also reads booleans, longs,
 * floats and doubles and has expect.
 */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    public String readString() throws CommandSyntaxException {
        return canRead() && (peek() == '"' || peek() == '\'') ? readQuotedString() : readUnquotedString();
    }

    private String readQuotedString() throws CommandSyntaxException {
        char quote = string.charAt(cursor++);
        StringBuilder out = new StringBuilder();
        while (canRead()) {
            char c = string.charAt(cursor++);
            if (c == quote) {
                return out.toString();
            }
            if (c == '\\' && canRead()) {
                char escaped = peek();
                if (escaped != quote && escaped != '\\') {
                    throw BuiltInExceptions.INVALID_ESCAPE.createWithContext(this, escaped);
                }
                cursor++;
                c = escaped;
            }
            out.append(c);
        }
        throw BuiltInExceptions.UNCLOSED_QUOTE.createWithContext(this);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        // Takes a whole number-like token so that "1.5" or "1-2" is reported as one invalid integer.
        while (canRead() && (peek() >= '0' && peek() <= '9' || peek() == '-' || peek() == '.')) {
            cursor++;
        }
        String number = string.substring(start, cursor);
        if (number.isEmpty()) {
            throw BuiltInExceptions.EXPECTED_INTEGER.createWithContext(this);
        }
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw BuiltInExceptions.INVALID_INTEGER.createWithContext(this, number);
        }
    }
}
