/*
 * Computes an RGB color, with components from 0 to 1, for a block and remembers it per block. On a
 * cache miss it first reads the item model's particle texture, rejecting stone-like texture paths
 * and greyish results. It then falls back to the block model's particle texture, and finally to
 * white. Both paths load the sprite's PNG through the resource manager and average its more
 * saturated opaque pixels. Any exception makes that step give up instead of propagating.
 */
package com.example.scannermod.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * Detects a representative color for a block by sampling its texture.
 * Strategy: average the most saturated opaque pixels, so that stone-like
 * background pixels do not dominate the result.
 */
@OnlyIn(Dist.CLIENT)
public class OreColorDetector {

    /**
     * Entries are never removed, so each block's color is computed once and the same array is
     * handed out on every later call.
     */
    private static final Map<Block, float[]> CACHE = new HashMap<>();
    /**
     * One shared instance is returned for every block that falls back to white, so callers must
     * not modify returned arrays.
     */
    private static final float[] FALLBACK = {1f, 1f, 1f};

    public static float[] detect(Block block) {
        // computeColor never yields null because tryFromBlock returns FALLBACK at worst, so every
        // miss stores a value.
        return CACHE.computeIfAbsent(block, OreColorDetector::computeColor);
    }

    private static float[] computeColor(Block block) {
        float[] fromItem = tryFromItem(block);
        if (fromItem != null) return fromItem;
        return tryFromBlock(block);
    }

    private static float[] tryFromItem(Block block) {
        try {
            Item item = block.asItem();
            // Blocks without an item form map to air, and null hands them to the block-model path.
            if (item == Items.AIR) return null;
            Minecraft mc = Minecraft.getInstance();
            BakedModel model = mc.getItemRenderer().getModel(
                    item.getDefaultInstance(), null, null, 0);
            TextureAtlasSprite sprite = model.getParticleIcon(ModelData.EMPTY);
            ResourceLocation spriteName = sprite.contents().name();
            String path = spriteName.getPath();
            // Skip textures of plain stone-like materials
            if (path.contains("stone") || path.contains("deepslate") ||
                path.contains("netherrack") || path.contains("sandstone") ||
                path.contains("gravel") || path.contains("dirt")) return null;
            float[] color = sampleTexture(mc, spriteName);
            // A weak average such as (0.5, 0.45, 0.45) has saturation 0.1, so it is rejected and
            // the block model is tried instead.
            if (color == null || maxSat(color) <= 0.12f) return null;
            return color;
        } catch (Exception ignored) {
            return null;
        }
    }

    private static float[] tryFromBlock(Block block) {
        try {
            Minecraft mc = Minecraft.getInstance();
            BlockState state = block.defaultBlockState();
            BakedModel model = mc.getBlockRenderer().getBlockModel(state);
            TextureAtlasSprite sprite = model.getParticleIcon(ModelData.EMPTY);
            ResourceLocation spriteName = sprite.contents().name();
            float[] color = sampleTexture(mc, spriteName);
            // A null from sampling, caused by a missing PNG or no opaque pixels, becomes white.
            return color != null ? color : FALLBACK;
        } catch (Exception ignored) {
            return FALLBACK;
        }
    }

    private static float[] sampleTexture(Minecraft mc, ResourceLocation spriteName) {
        try {
            // Sprite names omit folder and extension, so "minecraft:block/iron_ore" becomes
            // "minecraft:textures/block/iron_ore.png".
            ResourceLocation texPath = ResourceLocation.fromNamespaceAndPath(
                    spriteName.getNamespace(),
                    "textures/" + spriteName.getPath() + ".png");
            Optional<Resource> res = mc.getResourceManager().getResource(texPath);
            if (res.isEmpty()) return null;

            // Try-with-resources closes both the stream and the native image buffer, even on early
            // return.
            try (InputStream is = res.get().open();
                 NativeImage img = NativeImage.read(is)) {

                int w = img.getWidth(), h = img.getHeight();

                // Collect color and saturation of all opaque pixels
                float[] satArr = new float[w * h];
                // The arrays are sized for every pixel, but only the first total entries are
                // filled.
                float[] rArr = new float[w * h];
                float[] gArr = new float[w * h];
                float[] bArr = new float[w * h];
                int total = 0;

                for (int x = 0; x < w; x++) {
                    for (int y = 0; y < h; y++) {
                        int px = img.getPixelRGBA(x, y);
                        // The shifts read red from the low byte, then green and blue, with alpha
                        // in the high byte.
                        int a = (px >> 24) & 0xFF;
                        // Pixels under half alpha count as transparent and are ignored.
                        if (a < 128) continue;
                        float r = (px & 0xFF) / 255f;
                        float g = ((px >> 8) & 0xFF) / 255f;
                        float b = ((px >> 16) & 0xFF) / 255f;
                        float max = Math.max(r, Math.max(g, b));
                        float min = Math.min(r, Math.min(g, b));
                        // This is HSV saturation: (1, 0.5, 0.5) gives 0.5, any grey gives 0, and
                        // black is guarded against division by zero.
                        float sat = max > 0 ? (max - min) / max : 0;
                        satArr[total] = sat; rArr[total] = r; gArr[total] = g; bArr[total] = b;
                        total++;
                    }
                }

                if (total == 0) return null;

                // 80th percentile saturation — excludes very dull pixels
                float[] sorted = Arrays.copyOf(satArr, total);
                Arrays.sort(sorted);
                float maxSat = sorted[total - 1];
                // If even the most saturated pixel is at 0.15 or below, the threshold is 0 and all
                // opaque pixels are averaged. Otherwise, with 100 pixels the threshold is
                // sorted[80], keeping about the top 20 plus ties. The index stays below total
                // because 0.8 times total is less than total.
                float threshold = maxSat > 0.15f ? sorted[(int)(total * 0.8f)] : 0;

                double pixelCount = 0, rSum = 0, gSum = 0, bSum = 0;
                for (int i = 0; i < total; i++) {
                    if (satArr[i] >= threshold) {
                        rSum += rArr[i]; gSum += gArr[i]; bSum += bArr[i]; pixelCount++;
                    }
                }
                if (pixelCount == 0) return null;
                return new float[]{(float)(rSum / pixelCount), (float)(gSum / pixelCount), (float)(bSum / pixelCount)};
            }
        } catch (Exception ignored) { return null; }
    }

    /**
     * Applies the per-pixel saturation formula to an averaged color.
     */
    private static float maxSat(float[] c) {
        float max = Math.max(c[0], Math.max(c[1], c[2]));
        float min = Math.min(c[0], Math.min(c[1], c[2]));
        return max > 0 ? (max - min) / max : 0;
    }
}
