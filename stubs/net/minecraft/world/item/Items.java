// Stand-in for Minecraft's Items: the two vanilla items the mod names.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item(new Item.Properties());
    public static final Item FILLED_MAP = new Item(new Item.Properties());
}
