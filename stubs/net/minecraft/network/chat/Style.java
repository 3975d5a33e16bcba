// Stand-in for Minecraft's Style: colour, bold, italic.
package net.minecraft.network.chat;

public record Style(Integer color, boolean bold, boolean italic) {
    public static final Style EMPTY = new Style(null, false, false);

    public Style withColor(int rgb) { return new Style(rgb, bold, italic); }
    public Style withBold(boolean b) { return new Style(color, b, italic); }
    public Style withItalic(boolean i) { return new Style(color, bold, i); }
}
