// Stand-in for Minecraft's TagKey: a named set of registry ids.
package net.minecraft.tags;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft's TagKey, which holds only a registry and an id, this one carries its members.
 */
public record TagKey<T>(ResourceLocation location, Set<ResourceLocation> values) {
    public TagKey(ResourceLocation location) { this(location, new HashSet<>()); }
}
