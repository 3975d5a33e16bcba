// Stand-in for Minecraft's item and block renderers' model lookup: the model of item ns:path has the sprite
// ns:item/path, that of block ns:path the sprite ns:block/path.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ModelManager {
    public BakedModel getModel(ItemStack stack, Level level, Object entity, int seed) {
        return model(BuiltInRegistries.ITEM.getKey(stack.getItem()), "item/");
    }

    public BakedModel getBlockModel(BlockState state) {
        return model(BuiltInRegistries.BLOCK.getKey(state.getBlock()), "block/");
    }

    private static BakedModel model(ResourceLocation id, String folder) {
        return new BakedModel(new TextureAtlasSprite(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), folder + id.getPath())));
    }
}
