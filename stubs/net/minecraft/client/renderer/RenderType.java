// Stand-in for Minecraft's RenderType: a name for a buffer; its states do nothing here.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

public class RenderType extends RenderStateShard {
    private RenderType(String name) { super(name, () -> {}, () -> {}); }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        // Keeps only the name; format, mode, buffer size, flags and state are dropped, unlike
        // Minecraft's.
        return new RenderType(name);
    }

    public static class CompositeState {
        public static Builder builder() { return new Builder(); }

        public static class Builder {
            public Builder setShaderState(RenderStateShard s) { return this; }
            public Builder setLineState(RenderStateShard s) { return this; }
            public Builder setLayeringState(RenderStateShard s) { return this; }
            public Builder setTransparencyState(RenderStateShard s) { return this; }
            public Builder setOutputState(RenderStateShard s) { return this; }
            public Builder setWriteMaskState(RenderStateShard s) { return this; }
            public Builder setCullState(RenderStateShard s) { return this; }
            public Builder setDepthTestState(RenderStateShard s) { return this; }
            public CompositeState createCompositeState(boolean outline) { return new CompositeState(); }
        }
    }
}
