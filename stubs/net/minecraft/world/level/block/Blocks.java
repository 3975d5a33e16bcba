// Stand-in for Minecraft's Blocks: the vanilla blocks of the stand-in game (the ores are made in Bootstrap).
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block();
    public static final Block STONE = new Block();
    public static final Block WATER = new Block();
    public static final Block LAVA = new Block();
}
