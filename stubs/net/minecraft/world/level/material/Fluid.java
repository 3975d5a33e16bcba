// Stand-in for Minecraft's Fluid: a registry entry with a fluid type.
package net.minecraft.world.level.material;

import net.neoforged.neoforge.fluids.FluidType;

public class Fluid {
    private final FluidType type;

    public Fluid(FluidType type) { this.type = type; }

    public FluidType getFluidType() { return type; }

    public FluidState defaultFluidState() { return new FluidState(this); }
}
