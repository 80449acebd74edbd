// Stand-in for brigadier's ParseResults: how far a command line parsed, kept for execution and completion.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.List;
import java.util.Map;

public final class ParseResults<S> {
    // One matched node: where its token starts and the arguments parsed up to and including it.
    record Step<S>(CommandNode<S> node, int start, Map<String, Object> arguments) {}

    final S source;
    final String input;
    final List<Step<S>> path;
    final int end;
    final Map<CommandNode<S>, CommandSyntaxException> errors;

    ParseResults(S source, String input, List<Step<S>> path, int end,
                 Map<CommandNode<S>, CommandSyntaxException> errors) {
        this.source = source;
        this.input = input;
        this.path = path;
        this.end = end;
        this.errors = errors;
    }

    Step<S> last() {
        return path.get(path.size() - 1);
    }

    CommandContext<S> context(Step<S> step) {
        return new CommandContext<>(source, step.arguments());
    }
}
