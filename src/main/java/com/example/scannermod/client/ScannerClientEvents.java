/*
 * Each client tick, this finds a scanner item in the player's hands and reads its custom data tag.
 * It copies the last biome or structure result from that tag into the static fields of
 * ScannerHudOverlay, or hides the overlay when there is no player, no scanner, no tag or no
 * result. While the chat overlay renders, the second handler draws the HUD from those fields. The
 * tick must therefore run before drawing shows fresh data.
 */
package com.example.scannermod.client;

import com.example.scannermod.item.ScannerItem;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;

@EventBusSubscriber(modid = "sonar", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public class ScannerClientEvents {

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Hiding the overlay on every early return keeps it from showing stale data from an
        // earlier tick.
        if (mc.player == null) {
            ScannerHudOverlay.visible = false;
            return;
        }

        ItemStack scanner = ItemStack.EMPTY;
        // values() goes main hand first, then off hand, so a scanner in the main hand wins when
        // both hands hold one.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack s = mc.player.getItemInHand(hand);
            if (s.getItem() instanceof ScannerItem) { scanner = s; break; }
        }
        if (scanner.isEmpty()) {
            ScannerHudOverlay.visible = false;
            return;
        }

        CustomData customData = scanner.get(DataComponents.CUSTOM_DATA);
        if (customData == null) {
            ScannerHudOverlay.visible = false;
            return;
        }

        // A missing key reads as false, 0 or an empty string, so only the contains checks below
        // stop a branch from running with blank data.
        CompoundTag tag = customData.copyTag();

        // The biome branch is tested first, so a tag with both modules and both names shows the
        // biome result.
        if (tag.getBoolean("biomeModule") && tag.contains("lastBiomeName")) {
            ScannerHudOverlay.visible = true;
            ScannerHudOverlay.targetType = "Biome";
            ScannerHudOverlay.targetName = tag.getString("lastBiomeName");
            ScannerHudOverlay.found = tag.getBoolean("lastBiomeFound");
            // When the result is not found, targetX, targetZ and currentDist keep their old
            // values, but render does not draw them in that case.
            if (ScannerHudOverlay.found) {
                ScannerHudOverlay.targetX = tag.getInt("lastBiomeX");
                ScannerHudOverlay.targetZ = tag.getInt("lastBiomeZ");
                updateDist(mc);
            }
        } else if (tag.getBoolean("structureModule") && tag.contains("lastStructureName")) {
            ScannerHudOverlay.visible = true;
            ScannerHudOverlay.targetType = "Structure";
            ScannerHudOverlay.targetName = tag.getString("lastStructureName");
            ScannerHudOverlay.found = tag.getBoolean("lastStructureFound");
            if (ScannerHudOverlay.found) {
                ScannerHudOverlay.targetX = tag.getInt("lastStructureX");
                ScannerHudOverlay.targetZ = tag.getInt("lastStructureZ");
                updateDist(mc);
            }
        } else {
            ScannerHudOverlay.visible = false;
        }
    }

    /**
     * Horizontal distance only, cut toward zero. For example, dx = 3 and dz = 4 give 5, and dx =
     * dz = 1 gives 1.414, stored as 1.
     */
    private static void updateDist(Minecraft mc) {
        double dx = mc.player.getX() - ScannerHudOverlay.targetX;
        double dz = mc.player.getZ() - ScannerHudOverlay.targetZ;
        ScannerHudOverlay.currentDist = (int) Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * Runs every frame the chat overlay renders, drawing the widget in that pass with the window's
     * GUI-scaled size.
     */
    @SubscribeEvent
    public static void onRenderChat(CustomizeGuiOverlayEvent.Chat event) {
        if (!ScannerHudOverlay.visible) return;
        Window window = event.getWindow();
        ScannerHudOverlay.render(event.getGuiGraphics(), window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }
}
