// Stand-in for Minecraft's chat Component: a literal text, or a language key with its arguments.
package net.minecraft.network.chat;

import java.util.Arrays;
import net.minecraft.locale.Language;

public final class Component {
    private final String text;
    private final Object[] args;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) { return new Component(text, null); }

    public static Component translatable(String key, Object... args) { return new Component(key, args); }

    public String getString() {
        if (args == null) return text;
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        // Uses String.format, which throws on a bad pattern, while Minecraft falls back to the
        // key.
        return String.format(Language.getInstance().getOrDefault(text), shown);
    }
}
