// Stand-in for brigadier's CommandDispatcher: the command tree, parsing, execution and completion.
package com.mojang.brigadier;

import com.mojang.brigadier.ParseResults.Step;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String input, S source) {
        return parseNodes(new StringReader(input), source, List.of(new Step<>(root, 0, Map.of())), 0);
    }

    /**
     * Unlike brigadier, this execute follows no redirects or forks and calls no result consumer.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        ParseResults<S> parse = parse(input, source);
        StringReader reader = new StringReader(input);
        Step<S> last = parse.last();
        if (parse.end < input.length()) {
            // Throws the first collected error even when several children failed; brigadier throws
            // a child's error only when exactly one failed, and otherwise throws unknown command
            // or incorrect argument.
            if (!parse.errors.isEmpty()) {
                throw parse.errors.values().iterator().next();
            }
            if (last.node() == root) {
                throw BuiltInExceptions.UNKNOWN_COMMAND.createWithContext(reader);
            }
            reader.setCursor(parse.end + 1);
            throw BuiltInExceptions.INCORRECT_ARGUMENT.createWithContext(reader);
        }
        Command<S> command = last.node().getCommand();
        if (command == null) {
            reader.setCursor(parse.end);
            throw BuiltInExceptions.UNKNOWN_COMMAND.createWithContext(reader);
        }
        return command.run(parse.context(last));
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        Step<S> last = parse.last();
        Step<S> parent = last;
        int start = last.node() == root ? 0 : parse.end + 1;
        // A last token that runs to the end of the input may still be growing, so it is completed
        // from its parent rather than treated as finished.
        if (parse.path.size() > 1 && parse.end == parse.input.length()) {
            parent = parse.path.get(parse.path.size() - 2);
            start = last.start();
        }
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : visibleChildren(parent.node(), parse.source)) {
            SuggestionsBuilder builder = new SuggestionsBuilder(parse.input, start);
            if (child instanceof ArgumentCommandNode<S, ?> argument) {
                try {
                    futures.add(argument.listSuggestions(parse.context(parent), builder));
                } catch (CommandSyntaxException e) {
                    // A provider that cannot answer offers nothing, as a failed completion should not stop typing.
                }
            } else if (child.getName().toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) {
                futures.add(builder.suggest(child.getName()).buildFuture());
            }
        }
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new)).thenApply(done -> {
            List<Suggestion> all = new ArrayList<>();
            futures.forEach(future -> all.addAll(future.join().getList()));
            return new Suggestions(all);
        });
    }

    // `end` is where the last node of `path` stopped reading; the reader stands at the next token.
    private ParseResults<S> parseNodes(StringReader reader, S source, List<Step<S>> path, int end) {
        Step<S> here = path.get(path.size() - 1);
        int start = reader.getCursor();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        // Every usable child is tried and the parse that reads furthest wins; brigadier tries only
        // a literal matching the next word, and falls back to the argument children when none
        // matches.
        for (CommandNode<S> child : visibleChildren(here.node(), source)) {
            reader.setCursor(start);
            Map<String, Object> arguments = here.arguments();
            try {
                if (child instanceof ArgumentCommandNode<S, ?> argument) {
                    arguments = new LinkedHashMap<>(arguments);
                    arguments.put(child.getName(), argument.parse(reader));
                } else if (!((LiteralCommandNode<S>) child).parse(reader)) {
                    continue;
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    throw BuiltInExceptions.EXPECTED_SEPARATOR.createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            List<Step<S>> longer = new ArrayList<>(path);
            longer.add(new Step<>(child, start, arguments));
            int childEnd = reader.getCursor();
            ParseResults<S> result;
            // Only a space with something after it starts another token.
            if (childEnd + 1 < reader.getString().length()) {
                reader.skip();
                result = parseNodes(reader, source, longer, childEnd);
            } else {
                result = new ParseResults<>(source, reader.getString(), longer, childEnd, Map.of());
            }
            if (best == null || result.end > best.end) {
                best = result;
            }
        }
        return best != null ? best : new ParseResults<>(source, reader.getString(), path, end, errors);
    }

    // Children the source may use, literals before arguments.
    private List<CommandNode<S>> visibleChildren(CommandNode<S> node, S source) {
        return node.getChildren().stream()
                .filter(child -> child.canUse(source))
                .sorted(Comparator.comparing(child -> child instanceof ArgumentCommandNode))
                .toList();
    }
}
