// Stand-in for Minecraft's BakedModel: only the particle sprite.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.neoforged.neoforge.client.model.data.ModelData;

public record BakedModel(TextureAtlasSprite particle) {
    public TextureAtlasSprite getParticleIcon(ModelData data) { return particle; }
}
