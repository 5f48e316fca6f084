// Stand-in for blaze3d: draws a mesh: nothing is drawn; each mesh is recorded for the console's render report.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferUploader {
    public static final List<MeshData> DRAWN = new ArrayList<>();

    public static void drawWithShader(MeshData mesh) { DRAWN.add(mesh); }
}
