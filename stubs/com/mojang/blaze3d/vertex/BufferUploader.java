// Stand-in for BufferUploader: keeps what was drawn, for a frame to be read back.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public final class BufferUploader {
    public static final List<BufferBuilder> DRAWN = new ArrayList<>();

    public static void drawWithShader(BufferBuilder mesh) { DRAWN.add(mesh); }
}
