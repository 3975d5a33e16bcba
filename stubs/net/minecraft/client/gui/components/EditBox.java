// Stand-in for Minecraft's EditBox: focus, typing, backspace, max length, responder, hint.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox {
    private final Font font;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private String value = "";
    private int maxLength = 32;
    private boolean focused;
    private int textColor = 0xE0E0E0;
    private Component hint;
    private Consumer<String> responder = s -> {};

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public String getValue() { return value; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }
    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public void setBordered(boolean bordered) {}
    public void setTextColor(int color) { textColor = color; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        responder.accept(value);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        boolean inside = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        if (inside) focused = true;
        return inside;
    }

    public boolean charTyped(char c, int modifiers) {
        if (!focused) return false;
        // Always appends at the end, with no cursor or selection, unlike Minecraft, which inserts
        // at the cursor.
        if (value.length() < maxLength) setValue(value + c);
        return true;
    }

    /** Backspace (259) deletes the last character. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only backspace is handled here; Minecraft's box also handles cursor keys, delete and
        // clipboard keys.
        if (!focused || keyCode != 259) return false;
        if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return true;
    }

    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        if (value.isEmpty() && !focused && hint != null) gui.drawString(font, hint, x, y, textColor);
        else gui.drawString(font, value, x, y, textColor);
    }
}
