// Stand-in for Minecraft's chunk source, chunk generator and biome source in one: the two searches the mod runs.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;

import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

public class ChunkGenerator {
    private final ServerLevel level;

    public ChunkGenerator(ServerLevel level) { this.level = level; }

    /**
     * A single object here stands for the chunk source, generator, biome source and random state
     * that Minecraft keeps apart.
     */
    public ChunkGenerator getGenerator() { return this; }
    public ChunkGenerator getBiomeSource() { return this; }
    public ChunkGenerator randomState() { return this; }
    public Object sampler() { return null; }

    /** The nearest position on the step grid within the radius whose biome matches, or null. */
    public Pair<BlockPos, Holder<Biome>> findBiomeHorizontal(int x, int y, int z, int radius, int step,
            Predicate<Holder<Biome>> matches, Random random, boolean findClosest, Object sampler) {
        Registry<Biome> biomes = level.registryAccess().registryOrThrow(Registries.BIOME);
        Pair<BlockPos, Holder<Biome>> best = null;
        long bestDist = Long.MAX_VALUE;
        for (int dx = -radius; dx <= radius; dx += step)
            for (int dz = -radius; dz <= radius; dz += step) {
                long dist = (long) dx * dx + (long) dz * dz;
                if (dist >= bestDist) continue;
                ResourceLocation id = level.getBiome(x + dx, z + dz);
                Holder<Biome> holder = biomes.getHolder(ResourceKey.create(Registries.BIOME, id)).orElseThrow();
                if (!matches.test(holder)) continue;
                best = Pair.of(new BlockPos(x + dx, y, z + dz), holder);
                bestDist = dist;
            }
        return best;
    }

    /** The nearest placed structure of the set within radius chunks, or null. */
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel serverLevel, HolderSet<Structure> set,
            BlockPos origin, int radius, boolean skipKnown) {
        Pair<BlockPos, Holder<Structure>> best = null;
        long bestDist = Long.MAX_VALUE;
        for (Map.Entry<BlockPos, ResourceLocation> placed : serverLevel.structures.entrySet()) {
            BlockPos pos = placed.getKey();
            long dx = pos.getX() - origin.getX(), dz = pos.getZ() - origin.getZ();
            if (Math.abs(dx) > radius * 16L || Math.abs(dz) > radius * 16L || dx * dx + dz * dz >= bestDist) continue;
            ResourceKey<Structure> key = ResourceKey.create(Registries.STRUCTURE, placed.getValue());
            for (Holder<Structure> holder : set.holders())
                if (holder.is(key)) {
                    best = Pair.of(pos, holder);
                    bestDist = dx * dx + dz * dz;
                }
        }
        return best;
    }
}
