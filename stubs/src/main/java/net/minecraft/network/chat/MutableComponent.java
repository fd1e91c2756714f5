// Stand-in for Minecraft's MutableComponent (styled text with siblings), written for this mod's stand-in host.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final String fallback;
    private final Object[] args;
    private final EnumSet<ChatFormatting> styles = EnumSet.noneOf(ChatFormatting.class);
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String literal, String key, String fallback, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    /** Adds the formats; a null format throws a NullPointerException. */
    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            // Formats just gather in a set: RESET clears nothing and a later colour joins the
            // earlier one; in Minecraft RESET empties the style and the last colour wins.
            styles.add(format);
        }
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(literal, key, fallback, args);
        copy.styles.addAll(styles);
        copy.siblings.addAll(siblings);
        return copy;
    }

    private String ownText() {
        if (key == null) return literal;
        String template = Language.get(key, fallback);
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // Component arguments become plain strings and lose their formats in visit, whereas
            // Minecraft keeps each argument's style.
            resolved[i] = args[i] instanceof Component c ? c.getString() : args[i];
        }
        try {
            return args.length == 0 ? template : String.format(template, resolved);
        } catch (IllegalFormatException e) {
            return template;
        }
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(ownText());
        siblings.forEach(s -> text.append(s.getString()));
        return text.toString();
    }

    /** Each run of text with the formats in force for it, parents' formats included. */
    public void visit(Set<ChatFormatting> inherited, BiConsumer<String, Set<ChatFormatting>> visitor) {
        EnumSet<ChatFormatting> effective = EnumSet.noneOf(ChatFormatting.class);
        effective.addAll(inherited);
        // A colour of this part's own replaces the one it inherits.
        if (styles.stream().anyMatch(f -> f.color >= 0)) effective.removeIf(f -> f.color >= 0);
        effective.addAll(styles);
        String own = ownText();
        if (!own.isEmpty()) visitor.accept(own, effective);
        for (Component sibling : siblings) {
            if (sibling instanceof MutableComponent m) m.visit(effective, visitor);
            else visitor.accept(sibling.getString(), effective);
        }
    }
}
