// Stand-in for Minecraft's CycleButton: "Name: Value", stepping to the next value on each click.
// Written for this mod's stand-in host.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Each click steps only forward through the values, unlike Minecraft, which steps back on a
 * shift-click.
 */
public class CycleButton<T> extends AbstractWidget {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueLabel;
    private final OnValueChange<T> onValueChange;
    private int index;

    private CycleButton(int x, int y, int width, int height, Component name, List<T> values, T initial,
            Function<T, Component> valueLabel, OnValueChange<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = values;
        this.valueLabel = valueLabel;
        this.onValueChange = onValueChange;
        this.index = Math.max(0, values.indexOf(initial));
        updateMessage();
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return builder((Boolean on) -> Component.translatable(on ? "options.on" : "options.off"), initial)
                .withValues(true, false);
    }

    public static <T> Builder<T> builder(Function<T, Component> valueLabel, T initial) {
        return new Builder<>(valueLabel, initial);
    }

    public T getValue() {
        return values.get(index);
    }

    @Override
    protected void onClick(MouseButtonEvent event) {
        index = (index + 1) % values.size();
        updateMessage();
        onValueChange.onValueChange(this, getValue());
    }

    private void updateMessage() {
        setMessage(name.copy().append(Component.literal(": ")).append(valueLabel.apply(getValue())));
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static final class Builder<T> {
        private final Function<T, Component> valueLabel;
        private final T initial;
        private List<T> values = List.of();

        private Builder(Function<T, Component> valueLabel, T initial) {
            this.valueLabel = valueLabel;
            this.initial = initial;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            this.values = List.of(values);
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, name, values, initial, valueLabel, onValueChange);
        }
    }
}
