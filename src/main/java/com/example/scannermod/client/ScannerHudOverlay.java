/*
 * Draws a small widget above the hotbar from static state that the client tick handler fills in.
 * It first draws a background texture at half scale. It then switches to a 0.45 text scale and
 * draws a bold white label with a value below it in each row, centered on the screen's middle. The
 * rows show the target type and name, then either the coordinates and distance or a not-found row.
 */
package com.example.scannermod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

public class ScannerHudOverlay {

    // ── State ──────────────────────────────────────────────
    public static boolean visible        = false;
    /**
     * Picks between the coordinate and distance rows and the red not-found row.
     */
    public static boolean found          = false; // biome/structure result
    public static String  targetType     = "Biome";
    public static String  targetName     = "";
    public static int     targetX        = 0;
    public static int     targetZ        = 0;
    public static int     currentDist    = 0;

    // ── Texture ────────────────────────────────────────────
    private static final ResourceLocation HOTBAR_TEX =
            ResourceLocation.fromNamespaceAndPath("sonar", "textures/gui/other/gui_hotbar.png");

    /**
     * The same values serve as region and full texture size, so the whole image is drawn once.
     */
    private static final int TEX_W = 100;
    private static final int TEX_H = 84;

    // ── Colors ─────────────────────────────────────────────
    private static final int COL_LABEL      = 0xFFFFFF;
    private static final int COL_VALUE      = 0x555555;
    private static final int COL_NOT_FOUND  = 0xFF5555;

    // ── Widget Scale ───────────────────────────────────────
    private static final float TEX_SCALE  = 0.5f;
    private static final float TEXT_SCALE = 0.45f;

    // ── Render ─────────────────────────────────────────────
    public static void render(GuiGraphics gui, int screenWidth, int screenHeight) {
        if (!visible) return;
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn while any screen is open.
        if (mc.screen != null) return;

        Font font = mc.font;

        // For a 400 by 240 GUI, texScreenX is 175 and texScreenY is 240 - 26 - 42 = 172; the
        // 50-pixel-wide scaled texture then spans 175 to 225, centered.
        int texScreenX = screenWidth / 2 - 25;
        int texScreenY = screenHeight - 26 - (int)(TEX_H * TEX_SCALE);

        // 1) Render texture as background widget
        gui.pose().pushPose();
        gui.pose().scale(TEX_SCALE, TEX_SCALE, 1f);
        // Divided by the scale so the texture lands at GUI position 175 after scaling: 175 / 0.5
        // gives 350.
        int drawX = (int)(texScreenX / TEX_SCALE);
        int drawY = (int)(texScreenY / TEX_SCALE);
        gui.blit(HOTBAR_TEX, drawX, drawY, 0f, 0f, TEX_W, TEX_H, TEX_W, TEX_H);
        gui.pose().popPose();

        // 2) Text inside texture region
        gui.pose().pushPose();
        gui.pose().scale(TEXT_SCALE, TEXT_SCALE, 1f);

        // Width 400 gives 200 / 0.45 = 444.4, cut to 444 in text space.
        int cxT = (int)(screenWidth / 2 / TEXT_SCALE);
        int lh = font.lineHeight;

        // Row 1: label + value = type + name
        label(gui, font, targetType, cxT, (int)((texScreenY + 2.5f) / TEXT_SCALE) + 1);
        value(gui, font, targetName, cxT, (int)((texScreenY + 9.5f) / TEXT_SCALE) - lh + 3, COL_VALUE);

        if (found) {
            // X and Z are separated by two spaces, with no Y value.
            String coordStr = targetX + "  " + targetZ;
            String distStr = currentDist + " blocks";
            label(gui, font, "Coordinates", cxT, (int)((texScreenY + 16.5f) / TEXT_SCALE) + 1);
            value(gui, font, coordStr, cxT, (int)((texScreenY + 23.5f) / TEXT_SCALE) - lh + 3, COL_VALUE);
            label(gui, font, "Distance", cxT, (int)((texScreenY + 30.5f) / TEXT_SCALE));
            value(gui, font, distStr, cxT, (int)((texScreenY + 37.5f) / TEXT_SCALE) - lh + 3, COL_VALUE);
        } else {
            label(gui, font, "Not Found", cxT, (int)((texScreenY + 16.5f) / TEXT_SCALE) + 1);
            value(gui, font, "Not found", cxT, (int)((texScreenY + 23.5f) / TEXT_SCALE) - lh + 3, COL_NOT_FOUND);
        }

        gui.pose().popPose();
    }

    /**
     * The width is measured on the bold component, so centering allows for the wider bold glyphs.
     */
    private static void label(GuiGraphics g, Font font, String text, int cx, int y) {
        MutableComponent comp = Component.literal(text)
                .withStyle(s -> s.withBold(true));
        int x = cx - font.width(comp) / 2;
        g.drawString(font, comp, x, y, COL_LABEL, false);
    }

    /**
     * Centered like the labels, but plain and in the color passed in.
     */
    private static void value(GuiGraphics g, Font font, String text, int cx, int y, int color) {
        int x = cx - font.width(text) / 2;
        g.drawString(font, text, x, y, color, false);
    }
}
