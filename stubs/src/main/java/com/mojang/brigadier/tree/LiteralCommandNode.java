// Stand-in for brigadier's LiteralCommandNode: a node matched by one exact word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import java.util.function.Predicate;
import org.jetbrains.annotations.Nullable;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, @Nullable Command<S> command, Predicate<S> requirement) {
        super(literal, command, requirement);
    }

    // Whole words only, so "list" does not match the start of "listing".
    public boolean parse(StringReader reader) {
        String input = reader.getString();
        int end = reader.getCursor() + getName().length();
        if (input.startsWith(getName(), reader.getCursor()) && (end == input.length() || input.charAt(end) == ' ')) {
            reader.setCursor(end);
            return true;
        }
        return false;
    }
}
