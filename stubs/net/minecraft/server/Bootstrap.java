// Stand-in for Minecraft's Bootstrap: registers the stand-in game's vanilla blocks, ores (tag c:ores),
// fluids and items.
package net.minecraft.server;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.Tags;

public final class Bootstrap {
    private static final String[] ORES = {"iron_ore", "deepslate_iron_ore", "coal_ore", "deepslate_coal_ore",
            "gold_ore", "deepslate_gold_ore", "nether_gold_ore", "diamond_ore", "deepslate_diamond_ore",
            "emerald_ore", "deepslate_emerald_ore", "nether_quartz_ore", "ancient_debris", "copper_ore",
            "deepslate_copper_ore", "lapis_ore", "deepslate_lapis_ore", "redstone_ore", "deepslate_redstone_ore"};
    private static boolean done;

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // Registers only these few entries, where Minecraft's bootstrap registers every vanilla
        // block, item and fluid.
        BuiltInRegistries.BLOCK.register(id("air"), Blocks.AIR);
        BuiltInRegistries.BLOCK.register(id("stone"), Blocks.STONE);
        BuiltInRegistries.BLOCK.register(id("water"), Blocks.WATER);
        BuiltInRegistries.BLOCK.register(id("lava"), Blocks.LAVA);
        for (String ore : ORES) {
            BuiltInRegistries.BLOCK.register(id(ore), new Block());
            // Fills the tag directly; Minecraft fills tags from data packs.
            Tags.Blocks.ORES.values().add(id(ore));
        }
        BuiltInRegistries.FLUID.register(id("empty"), Fluids.EMPTY);
        BuiltInRegistries.FLUID.register(id("water"), Fluids.WATER);
        BuiltInRegistries.FLUID.register(id("flowing_water"), Fluids.FLOWING_WATER);
        BuiltInRegistries.FLUID.register(id("lava"), Fluids.LAVA);
        BuiltInRegistries.FLUID.register(id("flowing_lava"), Fluids.FLOWING_LAVA);
        BuiltInRegistries.ITEM.register(id("air"), Items.AIR);
        BuiltInRegistries.ITEM.register(id("filled_map"), Items.FILLED_MAP);
    }

    private static ResourceLocation id(String path) { return ResourceLocation.withDefaultNamespace(path); }
}
