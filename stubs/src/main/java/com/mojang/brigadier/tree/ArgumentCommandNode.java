// Stand-in for brigadier's ArgumentCommandNode: a node that reads a value with its ArgumentType.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import org.jetbrains.annotations.Nullable;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final ArgumentType<T> type;
    @Nullable
    private final SuggestionProvider<S> customSuggestions;

    /**
     * Unlike brigadier's ArgumentCommandNode, this stub takes no redirect, modifier or fork flag,
     * so a node built here can neither redirect nor fork.
     */
    public ArgumentCommandNode(String name, ArgumentType<T> type, @Nullable Command<S> command,
                               Predicate<S> requirement, @Nullable SuggestionProvider<S> customSuggestions) {
        super(name, command, requirement);
        this.type = type;
        this.customSuggestions = customSuggestions;
    }

    /**
     * Gives back the parsed value, where brigadier's parse takes a context builder, returns
     * nothing and stores the parsed argument in that builder.
     */
    public T parse(StringReader reader) throws CommandSyntaxException {
        return type.parse(reader);
    }

    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder)
            throws CommandSyntaxException {
        return customSuggestions != null
                ? customSuggestions.getSuggestions(context, builder)
                : type.listSuggestions(context, builder);
    }
}
