// Stand-in for Minecraft's TextureAtlasSprite: the sprite's name, covering the whole of its texture.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record TextureAtlasSprite(Contents contents) {
    public TextureAtlasSprite(ResourceLocation name) { this(new Contents(name)); }

    public float getU0() { return 0; }
    public float getU1() { return 1; }
    public float getV0() { return 0; }
    public float getV1() { return 1; }

    public record Contents(ResourceLocation name) {}
}
