/*
 * Thin helpers over Component.translatable: s resolves a key through the loaded language to plain
 * text, and c keeps it as a component that carries format arguments.
 */
package com.eldero.i18n;

import net.minecraft.network.chat.Component;

/** 语言表的文本：s 取字符串，c 取对应的 Component（%s 键带参数）。 */
public final class Tr {
    private Tr() {}

    public static String s(String key) { return c(key).getString(); }

    public static Component c(String key, Object... args) { return Component.translatable(key, args); }
}
