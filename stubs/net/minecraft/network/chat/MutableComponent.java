// Stand-in for Minecraft's MutableComponent: text plus a style.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        // Only takes the color; Minecraft applies the whole formatting, such as bold.
        return withStyle(s -> s.withColor(format.getColor()));
    }

    @Override public String getString() { return literal != null ? literal : Language.getInstance().format(key, args); }

    @Override public String toString() { return getString(); }
}
