// Stand-in for Minecraft's EditBox: a line of text typed and erased at its end, with a maximum length, a
// hint shown while it is empty, and a responder told of every change.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }

    public void setValue(String text) { change(text); }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) change(value);
    }

    public void setHint(Component hint) { this.hint = hint; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    private void change(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    private boolean canConsumeInput() { return visible && active && isFocused(); }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || Character.isISOControl(codePoint)) return false;
        // Characters are only appended at the end here; Minecraft's box inserts at a cursor and
        // rejects characters not allowed in chat.
        if (value.length() < maxLength) change(value + codePoint);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput() || keyCode != InputConstants.KEY_BACKSPACE) return false;
        // Backspace removes the last character here, while Minecraft deletes before the cursor or
        // the selection.
        if (!value.isEmpty()) change(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        gfx.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        gfx.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        boolean showHint = value.isEmpty() && hint != null;
        String text = showHint ? hint.getString() : value + (isFocused() ? "_" : "");
        gfx.drawString(font, text, x + 4, y + (height - 8) / 2, showHint || !active ? 0xFF707070 : 0xFFE0E0E0, true);
    }
}
