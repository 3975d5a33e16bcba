package com.example.scannermod.client;

import com.example.scannermod.ScannerMod;
import com.example.scannermod.screen.ScannerScreen;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = ScannerMod.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class ClientEventHandlers {

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;

        Map<BlockPos, float[]> highlighted = ScanHighlight.get();
        if (highlighted.isEmpty()) return;

        PoseStack poseStack = new PoseStack();
        Vec3 camPos = event.getCamera().getPosition();

        var bufferSource = Minecraft.getInstance().renderBuffers().bufferSource();
        VertexConsumer lines = bufferSource.getBuffer(ScannerRenderTypes.SCANNER_LINES);

        poseStack.pushPose();
        poseStack.translate(-camPos.x, -camPos.y, -camPos.z);

        // Group positions by color so each color gets its own outline pass.
        Map<String, Set<BlockPos>> groups = new LinkedHashMap<>();
        Map<String, float[]>       groupColors = new LinkedHashMap<>();

        for (Map.Entry<BlockPos, float[]> entry : highlighted.entrySet()) {
            float[] c = entry.getValue();
            String key = colorKey(c);
            groups.computeIfAbsent(key, k -> new HashSet<>()).add(entry.getKey());
            groupColors.put(key, c);
        }

        for (Map.Entry<String, Set<BlockPos>> groupEntry : groups.entrySet()) {
            float[] c = groupColors.get(groupEntry.getKey());
            // Boost saturation: push each channel away from the channel average.
            float avg = (c[0] + c[1] + c[2]) / 3.0f;
            float sat = 2.8f;
            float r = Math.max(0f, Math.min(1f, avg + (c[0] - avg) * sat));
            float g = Math.max(0f, Math.min(1f, avg + (c[1] - avg) * sat));
            float b = Math.max(0f, Math.min(1f, avg + (c[2] - avg) * sat));
            renderGroupOutline(poseStack, lines, groupEntry.getValue(), r, g, b);
        }

        poseStack.popPose();
        bufferSource.endBatch(ScannerRenderTypes.SCANNER_LINES);
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        Map<BlockPos, float[]> highlighted = ScanHighlight.get();
        if (highlighted.isEmpty() || mc.player == null || mc.level == null) return;

        BlockPos hitPos = raycastHighlighted(mc, highlighted, 128.0);
        if (hitPos == null) return;

        Component name = mc.level.getBlockState(hitPos).getBlock().getName();
        Font font = mc.font;
        int sw = mc.getWindow().getGuiScaledWidth();
        int sh = mc.getWindow().getGuiScaledHeight();
        float scale = 0.65f;
        float displayW = font.width(name) * scale;
        float screenX = (sw - displayW) / 2f;
        // Always draw below the crosshair
        float screenY = sh / 2f + 14;

        // Semi-transparent dark background
        event.getGuiGraphics().fill(
                (int)screenX - 4, (int)screenY - 2,
                (int)(screenX + displayW) + 4, (int)(screenY + font.lineHeight * scale) + 2,
                0x80000000);

        event.getGuiGraphics().pose().pushPose();
        event.getGuiGraphics().pose().translate(screenX, screenY, 0f);
        event.getGuiGraphics().pose().scale(scale, scale, 1f);
        event.getGuiGraphics().drawString(font, name, 0, 0, 0xFFFFFFFF, false);
        event.getGuiGraphics().pose().popPose();
    }

    private static BlockPos raycastHighlighted(Minecraft mc, Map<BlockPos, float[]> highlighted, double maxDist) {
        Vec3 eye = mc.player.getEyePosition(1f);
        Vec3 end = eye.add(mc.player.getLookAngle().scale(maxDist));
        BlockPos nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (BlockPos pos : highlighted.keySet()) {
            Optional<Vec3> hit = new AABB(pos).clip(eye, end);
            if (hit.isPresent()) {
                double d = hit.get().distanceToSqr(eye);
                if (d < nearestDist) { nearestDist = d; nearest = pos; }
            }
        }
        return nearest;
    }

    /** Stable string key for a color so we can group positions by it. */
    private static String colorKey(float[] c) {
        return Float.floatToRawIntBits(c[0]) + "," +
               Float.floatToRawIntBits(c[1]) + "," +
               Float.floatToRawIntBits(c[2]);
    }

    /**
     * Renders an outline around a group of same-colored blocks.
     *
     * Logic: every edge of the bounding grid is shared by 4 block cells.
     * A line is drawn for every edge where an ODD number of those 4 cells are
     * in the group: edges with an even count (interior edges, shared faces)
     * are hidden, so no internal grid is drawn.
     */
    private static void renderGroupOutline(PoseStack ps, VertexConsumer vc,
                                            Set<BlockPos> group,
                                            float r, float g, float b) {
        Set<String> drawn = new HashSet<>();

        for (BlockPos pos : group) {
            int x = pos.getX(), y = pos.getY(), z = pos.getZ();

            // Y-axis edges at each of the 4 corners of the cell
            tryYEdge(ps, vc, group, drawn, x,   y, z,   r, g, b);
            tryYEdge(ps, vc, group, drawn, x+1, y, z,   r, g, b);
            tryYEdge(ps, vc, group, drawn, x,   y, z+1, r, g, b);
            tryYEdge(ps, vc, group, drawn, x+1, y, z+1, r, g, b);

            // X-axis edges
            tryXEdge(ps, vc, group, drawn, x, y,   z,   r, g, b);
            tryXEdge(ps, vc, group, drawn, x, y+1, z,   r, g, b);
            tryXEdge(ps, vc, group, drawn, x, y,   z+1, r, g, b);
            tryXEdge(ps, vc, group, drawn, x, y+1, z+1, r, g, b);

            // Z-axis edges
            tryZEdge(ps, vc, group, drawn, x,   y,   z, r, g, b);
            tryZEdge(ps, vc, group, drawn, x+1, y,   z, r, g, b);
            tryZEdge(ps, vc, group, drawn, x,   y+1, z, r, g, b);
            tryZEdge(ps, vc, group, drawn, x+1, y+1, z, r, g, b);
        }
    }

    /**
     * Y-axis edge between corners (cx, y, cz) and (cx, y+1, cz).
     * The 4 cells sharing this edge are those whose X ∈ {cx-1, cx}, Z ∈ {cz-1, cz}.
     * Draw only if an odd number of them are in the group.
     */
    private static void tryYEdge(PoseStack ps, VertexConsumer vc,
                                  Set<BlockPos> group, Set<String> drawn,
                                  int cx, int y, int cz,
                                  float r, float g, float b) {
        if (!drawn.add("y:" + cx + "," + y + "," + cz)) return;
        int n = (group.contains(new BlockPos(cx-1, y, cz-1)) ? 1 : 0)
              + (group.contains(new BlockPos(cx,   y, cz-1)) ? 1 : 0)
              + (group.contains(new BlockPos(cx-1, y, cz  )) ? 1 : 0)
              + (group.contains(new BlockPos(cx,   y, cz  )) ? 1 : 0);
        if (n % 2 == 1) drawLine(ps, vc, cx, y, cz, cx, y+1, cz, r, g, b);
    }

    /**
     * X-axis edge between corners (x, cy, cz) and (x+1, cy, cz).
     * The 4 cells sharing this edge are those whose Y ∈ {cy-1, cy}, Z ∈ {cz-1, cz}.
     */
    private static void tryXEdge(PoseStack ps, VertexConsumer vc,
                                  Set<BlockPos> group, Set<String> drawn,
                                  int x, int cy, int cz,
                                  float r, float g, float b) {
        if (!drawn.add("x:" + x + "," + cy + "," + cz)) return;
        int n = (group.contains(new BlockPos(x, cy-1, cz-1)) ? 1 : 0)
              + (group.contains(new BlockPos(x, cy,   cz-1)) ? 1 : 0)
              + (group.contains(new BlockPos(x, cy-1, cz  )) ? 1 : 0)
              + (group.contains(new BlockPos(x, cy,   cz  )) ? 1 : 0);
        if (n % 2 == 1) drawLine(ps, vc, x, cy, cz, x+1, cy, cz, r, g, b);
    }

    /**
     * Z-axis edge between corners (cx, cy, z) and (cx, cy, z+1).
     * The 4 cells sharing this edge are those whose X ∈ {cx-1, cx}, Y ∈ {cy-1, cy}.
     */
    private static void tryZEdge(PoseStack ps, VertexConsumer vc,
                                  Set<BlockPos> group, Set<String> drawn,
                                  int cx, int cy, int z,
                                  float r, float g, float b) {
        if (!drawn.add("z:" + cx + "," + cy + "," + z)) return;
        int n = (group.contains(new BlockPos(cx-1, cy-1, z)) ? 1 : 0)
              + (group.contains(new BlockPos(cx,   cy-1, z)) ? 1 : 0)
              + (group.contains(new BlockPos(cx-1, cy,   z)) ? 1 : 0)
              + (group.contains(new BlockPos(cx,   cy,   z)) ? 1 : 0);
        if (n % 2 == 1) drawLine(ps, vc, cx, cy, z, cx, cy, z+1, r, g, b);
    }

    private static void drawLine(PoseStack ps, VertexConsumer vc,
                                  double x1, double y1, double z1,
                                  double x2, double y2, double z2,
                                  float r, float g, float b) {
        PoseStack.Pose pose = ps.last();
        float dx = (float)(x2 - x1), dy = (float)(y2 - y1), dz = (float)(z2 - z1);
        float len = (float) Math.sqrt(dx*dx + dy*dy + dz*dz);
        if (len == 0) return;
        float nx = dx/len, ny = dy/len, nz = dz/len;
        vc.addVertex(pose, (float)x1, (float)y1, (float)z1).setColor(r,g,b,1f).setNormal(pose, nx,ny,nz);
        vc.addVertex(pose, (float)x2, (float)y2, (float)z2).setColor(r,g,b,1f).setNormal(pose, nx,ny,nz);
    }

    // Hide the vanilla hotbar while the scanner screen is open.
    @SubscribeEvent
    public static void onRenderHotbar(RenderGuiLayerEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof ScannerScreen && event.getName().equals(VanillaGuiLayers.HOTBAR)) {
            // Cancel the hotbar render so only our GUI is shown
            event.setCanceled(true);
        }
    }
}
