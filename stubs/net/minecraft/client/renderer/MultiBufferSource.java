// Stand-in for Minecraft's MultiBufferSource: a buffer per render type, handed to BufferUploader when ended.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new HashMap<>();

        /**
         * Buffers here are not ended when another type is requested, as Minecraft's shared buffers
         * can be.
         */
        @Override public VertexConsumer getBuffer(RenderType type) { return buffers.computeIfAbsent(type, t -> new BufferBuilder()); }

        public void endBatch(RenderType type) {
            BufferBuilder buffer = buffers.remove(type);
            if (buffer != null) BufferUploader.drawWithShader(buffer);
        }
    }
}
