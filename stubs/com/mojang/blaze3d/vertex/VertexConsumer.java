// Stand-in for Minecraft's VertexConsumer.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);

    VertexConsumer setColor(float r, float g, float b, float a);

    VertexConsumer setUv(float u, float v);

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) { return addVertex(pose.pose(), x, y, z); }

    default VertexConsumer setColor(int r, int g, int b, int a) { return setColor(r / 255f, g / 255f, b / 255f, a / 255f); }

    /**
     * This stub drops the normal, where Minecraft transforms it by the pose and records it.
     */
    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) { return this; }
}
