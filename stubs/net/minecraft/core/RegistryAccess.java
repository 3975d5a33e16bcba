// Stand-in for Minecraft's RegistryAccess: the world's registries (biomes, structures) by key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

public class RegistryAccess {
    public static final RegistryAccess WORLD = new RegistryAccess();
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    private RegistryAccess() {
        // A fixed five biomes and four structures, unlike Minecraft, whose world registries come
        // from data packs.
        Registry<Biome> biomes = new Registry<>(Registries.BIOME, null);
        for (String id : new String[]{"plains", "desert", "forest", "jungle", "ocean"})
            biomes.register(ResourceLocation.withDefaultNamespace(id), new Biome());
        Registry<Structure> structures = new Registry<>(Registries.STRUCTURE, null);
        for (String id : new String[]{"village_plains", "desert_pyramid", "stronghold", "mineshaft"})
            structures.register(ResourceLocation.withDefaultNamespace(id), new Structure());
        registries.put(Registries.BIOME, biomes);
        registries.put(Registries.STRUCTURE, structures);
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<? extends T>> key) {
        return Optional.ofNullable((Registry<T>) registries.get(key));
    }

    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).orElseThrow();
    }
}
