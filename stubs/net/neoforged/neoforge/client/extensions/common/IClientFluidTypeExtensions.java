// Stand-in for NeoForge's client fluid type extensions: the still texture and tint of a fluid type.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.fluids.FluidType;

public interface IClientFluidTypeExtensions {
    ResourceLocation getStillTexture();

    int getTintColor();

    static IClientFluidTypeExtensions of(FluidType type) {
        return new IClientFluidTypeExtensions() {
            @Override public ResourceLocation getStillTexture() { return type.stillTexture(); }
            @Override public int getTintColor() { return type.tintColor(); }
        };
    }
}
