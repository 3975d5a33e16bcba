// Stand-in for Minecraft's Fluids: empty, water and lava with their flowing forms.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.fluids.FluidType;

public final class Fluids {
    private static final FluidType WATER_TYPE = new FluidType("block.minecraft.water", ResourceLocation.withDefaultNamespace("block/water_still"), 0xFF3F76E4);
    private static final FluidType LAVA_TYPE = new FluidType("block.minecraft.lava", ResourceLocation.withDefaultNamespace("block/lava_still"), 0xFFFFFFFF);

    public static final Fluid EMPTY = new Fluid(new FluidType("block.minecraft.air", ResourceLocation.withDefaultNamespace("block/air"), 0xFFFFFFFF));
    public static final Fluid WATER = new Fluid(WATER_TYPE);
    public static final Fluid FLOWING_WATER = new Fluid(WATER_TYPE);
    public static final Fluid LAVA = new Fluid(LAVA_TYPE);
    public static final Fluid FLOWING_LAVA = new Fluid(LAVA_TYPE);
}
