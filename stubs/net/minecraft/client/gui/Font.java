// Stand-in for Minecraft's font: measures and draws with a java.awt font of about its size.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

public class Font {
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, false, false);
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    public final int lineHeight = 9;

    public int width(String text) { return (int) Math.ceil(awt.getStringBounds(text, CONTEXT).getWidth()); }
}
