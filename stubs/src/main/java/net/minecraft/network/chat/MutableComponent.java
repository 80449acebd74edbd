// Stand-in for Minecraft's MutableComponent: a text part with a style and appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import org.jetbrains.annotations.Nullable;

public class MutableComponent implements Component {
    /** Set for a literal part; a translated part has a key and arguments instead. */
    final @Nullable String text;
    final @Nullable String key;
    final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    public MutableComponent withStyle(Style style) {
        this.style = style.applyTo(this.style);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting formatting) {
        return withStyle(Style.EMPTY.withColor(formatting));
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    /** This part's own text, without its siblings. */
    public String ownText() {
        if (text != null) return text;
        return Language.getInstance().format(key, args);
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        visit(Style.EMPTY, (s, part) -> out.append(part));
        return out.toString();
    }

    /** Walks this part and then its siblings, each with the style it inherits. */
    public void visit(Style parent, BiConsumer<Style, String> consumer) {
        Style mine = style.applyTo(parent);
        consumer.accept(mine, ownText());
        for (Component sibling : siblings) {
            ((MutableComponent) sibling).visit(mine, consumer);
        }
    }

    /** Equal parts, as two copies of one custom name must be for stacks to match. */
    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent other && Objects.equals(text, other.text) && Objects.equals(key, other.key)
                && Arrays.equals(args, other.args) && style.equals(other.style) && siblings.equals(other.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), style, siblings);
    }
}
