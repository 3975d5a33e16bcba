// Stand-in for NeoForge's common tags: c:ores.
package net.neoforged.neoforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class Tags {
    public static final class Blocks {
        public static final TagKey<Block> ORES = new TagKey<>(ResourceLocation.fromNamespaceAndPath("c", "ores"));
    }
}
