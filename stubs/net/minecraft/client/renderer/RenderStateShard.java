// Stand-in for Minecraft's RenderStateShard: named render states that do nothing here.
package net.minecraft.client.renderer;

import java.util.OptionalDouble;

public class RenderStateShard {
    protected static final RenderStateShard RENDERTYPE_LINES_SHADER = new RenderStateShard("rendertype_lines", () -> {}, () -> {});
    protected static final RenderStateShard VIEW_OFFSET_Z_LAYERING = new RenderStateShard("view_offset_z_layering", () -> {}, () -> {});
    protected static final RenderStateShard TRANSLUCENT_TRANSPARENCY = new RenderStateShard("translucent_transparency", () -> {}, () -> {});
    protected static final RenderStateShard MAIN_TARGET = new RenderStateShard("main_target", () -> {}, () -> {});
    protected static final RenderStateShard COLOR_WRITE = new RenderStateShard("color_write", () -> {}, () -> {});
    protected static final RenderStateShard NO_CULL = new RenderStateShard("no_cull", () -> {}, () -> {});
    protected static final RenderStateShard NO_DEPTH_TEST = new RenderStateShard("no_depth_test", () -> {}, () -> {});

    protected final String name;

    /**
     * Drops both actions, where Minecraft runs them when the state is set up and cleared.
     */
    public RenderStateShard(String name, Runnable setupState, Runnable clearState) { this.name = name; }

    protected static class LineStateShard extends RenderStateShard {
        /**
         * The width is ignored here.
         */
        public LineStateShard(OptionalDouble width) { super("line_width", () -> {}, () -> {}); }
    }
}
