// Stand-in for blaze3d: collects the vertices of one draw; only their count and colours are kept.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private int vertices;
    private final List<float[]> colors = new ArrayList<>();

    @Override public VertexConsumer addVertex(float x, float y, float z) { vertices++; return this; }
    /**
     * UVs are discarded here. Minecraft keeps them per vertex.
     */
    @Override public VertexConsumer setUv(float u, float v) { return this; }
    @Override public VertexConsumer setColor(float r, float g, float b, float a) {
        colors.add(new float[] {r, g, b, a});
        return this;
    }

    public MeshData buildOrThrow() {
        if (vertices == 0) throw new IllegalStateException("BufferBuilder was empty");
        return new MeshData(vertices, colors);
    }
}
