// Stand-in for Minecraft's GuiGraphics: draws into a java.awt image (GUI pixels times a scale) and keeps the
// lines of text it drew, so that the start can save a screenshot and read the screen.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D g;
    private final List<String> texts = new ArrayList<>();

    public GuiGraphics(int width, int height, int scale) {
        image = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.scale(scale, scale);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public BufferedImage image() { return image; }

    public List<String> texts() { return texts; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /**
     * The shadow flag is ignored here; Minecraft draws a darker copy one pixel down and right when
     * it is set.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        g.setFont(font.awt);
        g.setColor(new Color(color, true));
        g.drawString(text, x, y + 7);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        String shown = text.getString();
        drawString(font, shown, x - font.width(shown) / 2, y, color, true);
    }

    /** A stand-in icon: a square in a colour of the item's id, with the path's first letter. */
    public void renderItem(ItemStack stack, int x, int y) {
        String id = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        fill(x, y, x + 16, y + 16, 0xFF000000 | id.hashCode() & 0x7F7F7F);
        g.setColor(Color.WHITE);
        g.drawString(id.substring(id.indexOf(':') + 1, id.indexOf(':') + 2).toUpperCase(), x + 5, y + 12);
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        String shown = text.getString();
        fill(x + 10, y - 14, x + 14 + font.width(shown), y - 2, 0xF0100010);
        drawString(font, shown, x + 12, y - 12, 0xFFFFFFFF, true);
    }
}
