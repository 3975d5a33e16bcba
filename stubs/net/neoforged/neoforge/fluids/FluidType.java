// Stand-in for NeoForge's FluidType: name key, still texture and tint (the client extension's values).
package net.neoforged.neoforge.fluids;

import net.minecraft.resources.ResourceLocation;

public record FluidType(String getDescriptionId, ResourceLocation stillTexture, int tintColor) {
}
