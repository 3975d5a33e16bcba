/*
 * Defines one render type for colored line segments. It draws them 2.5 wide with translucent
 * blending and no depth test, so they show through terrain. The class extends RenderStateShard so
 * these constants can be written directly.
 */
package com.example.scannermod.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ScannerRenderTypes extends RenderStateShard {

    // Never instantiated; extending RenderStateShard gives access to its protected shard constants.
    private ScannerRenderTypes() {
        super("", () -> {}, () -> {});
    }
    /**
     * Vertices need position, color and normal; the buffer size is 256 and crumbling and sorting
     * are off. Colour-only writes and no culling mean the lines leave depth untouched and show
     * from either side.
     */
    public static final RenderType SCANNER_LINES = RenderType.create(
            "sonar_lines",
            DefaultVertexFormat.POSITION_COLOR_NORMAL,
            VertexFormat.Mode.LINES,
            256,
            false,
            false,
            RenderType.CompositeState.builder()
                    .setShaderState(RENDERTYPE_LINES_SHADER)
                    .setLineState(new LineStateShard(OptionalDouble.of(2.5)))
                    .setLayeringState(VIEW_OFFSET_Z_LAYERING)
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setOutputState(MAIN_TARGET)
                    .setWriteMaskState(COLOR_WRITE)
                    .setCullState(NO_CULL)
                    .setDepthTestState(NO_DEPTH_TEST)
                    .createCompositeState(false)
    );
}
