/*
 * Item for the scan module whose only own behavior is its tooltip: a green italic description line
 * while Shift is held, and an italic gray hint line otherwise.
 */
package com.example.scannermod.item;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class ScanModuleItem extends Item {
    /**
     * Packs three 0 to 255 channels into 0xRRGGBB, so rgb(85, 255, 85) gives 0x55FF55.
     */
    private static int rgb(int r, int g, int b) { return (r << 16) | (g << 8) | b; }
    private static final int DESC_COLOR = rgb(85, 255, 85);

    public ScanModuleItem(Properties properties) { super(properties); }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        if (Screen.hasShiftDown()) {
            tooltip.add(Component.translatable("sonar.module.scan.desc")
                    .withStyle(s -> s.withColor(DESC_COLOR).withItalic(true)));
        } else {
            tooltip.add(Component.translatable("sonar.tooltip.hold_shift")
                    .withStyle(s -> s.withColor(0x555555).withItalic(true)));
        }
    }
}
