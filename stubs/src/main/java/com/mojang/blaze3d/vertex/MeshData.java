// Stand-in for blaze3d: the vertices of one draw: here their count and the colours given.
package com.mojang.blaze3d.vertex;

import java.util.List;

public record MeshData(int vertexCount, List<float[]> colors) {}
