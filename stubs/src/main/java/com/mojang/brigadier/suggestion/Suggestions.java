// Stand-in for brigadier's Suggestions: a sorted list of completions without duplicates.
package com.mojang.brigadier.suggestion;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Comparator<String> ORDER =
            String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder());
    private static final Suggestions EMPTY = new Suggestions(List.of());

    private final List<Suggestion> list;

    /**
     * Sorts and drops repeated texts; brigadier's constructor keeps the list as given and carries
     * a range.
     */
    public Suggestions(Collection<Suggestion> suggestions) {
        Map<String, Suggestion> byText = new TreeMap<>(ORDER);
        for (Suggestion suggestion : suggestions) {
            byText.putIfAbsent(suggestion.getText(), suggestion);
        }
        this.list = List.copyOf(byText.values());
    }

    public List<Suggestion> getList() {
        return list;
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }
}
