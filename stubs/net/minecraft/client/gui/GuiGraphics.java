// Stand-in for Minecraft's GuiGraphics: draws nothing, records each call (text resolved, screen coordinates
// after the pose) so that a frame can be read back.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.joml.Vector3f;

public class GuiGraphics {
    /** kind: text, fill, blit, item, bar, tooltip; text: the string, texture, item id or tooltip lines. */
    public record Drawn(String kind, String text, float x, float y, int color) {}

    public final List<Drawn> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() { return pose; }

    private void add(String kind, String text, float x, float y, int color) {
        Vector3f p = pose.last().pose().transformPosition(new Vector3f(x, y, 0));
        drawn.add(new Drawn(kind, text, p.x, p.y, color));
    }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        add("text", text, x, y, color);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text.getString(), x, y, color); }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) { add("fill", (x2 - x1) + "x" + (y2 - y1), x1, y1, color); }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        add("blit", texture.toString(), x, y, 0);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        Item item = stack.getItem();
        add("item", String.valueOf(BuiltInRegistries.ITEM.getKey(item)), x, y, 0);
        if (item.isBarVisible(stack)) add("bar", String.valueOf(item.getBarWidth(stack)), x, y, item.getBarColor(stack));
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        // Builds the lines with no player and the normal flag, where Minecraft uses the client
        // player and the advanced-tooltips option.
        String lines = stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream()
                .map(Component::getString).collect(Collectors.joining("\n"));
        add("tooltip", lines, x, y, 0);
    }

    /**
     * Scissor calls do nothing here, so no drawing is clipped, unlike Minecraft.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {}
    public void disableScissor() {}
    public void flush() {}
}
