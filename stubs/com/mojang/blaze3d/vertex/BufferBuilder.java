// Stand-in for Minecraft's BufferBuilder: records each vertex as {x, y, z, r, g, b, a} after the pose.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    public final List<float[]> vertices = new ArrayList<>();

    @Override
    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f p = pose.transformPosition(new Vector3f(x, y, z));
        vertices.add(new float[]{p.x, p.y, p.z, 1, 1, 1, 1});
        return this;
    }

    @Override
    public VertexConsumer setColor(float r, float g, float b, float a) {
        float[] v = vertices.get(vertices.size() - 1);
        v[3] = r; v[4] = g; v[5] = b; v[6] = a;
        return this;
    }

    @Override public VertexConsumer setUv(float u, float v) { return this; }

    public BufferBuilder buildOrThrow() { return this; }
}
