// Stand-in for Minecraft's DefaultVertexFormat.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /**
     * These formats are empty here, unlike Minecraft's, which list their vertex elements.
     */
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat();
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat();
}
