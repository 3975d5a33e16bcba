// Stand-in for Minecraft's ServerLevel: adds biomes (a default plus placed regions) and placed structures.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerLevel extends Level {
    private final List<Region> biomeRegions = new ArrayList<>();
    public final Map<BlockPos, ResourceLocation> structures = new LinkedHashMap<>();
    public ResourceLocation defaultBiome = ResourceLocation.withDefaultNamespace("plains");

    public ServerLevel() { super(false, null); }

    /** Places a biome over the columns minX..maxX, minZ..maxZ; later regions cover earlier ones. */
    public void setBiome(int minX, int minZ, int maxX, int maxZ, ResourceLocation biome) {
        biomeRegions.add(0, new Region(minX, minZ, maxX, maxZ, biome));
    }

    public ResourceLocation getBiome(int x, int z) {
        for (Region r : biomeRegions)
            if (x >= r.minX && x <= r.maxX && z >= r.minZ && z <= r.maxZ) return r.biome;
        return defaultBiome;
    }

    private record Region(int minX, int minZ, int maxX, int maxZ, ResourceLocation biome) {}

    public ChunkGenerator getChunkSource() { return new ChunkGenerator(this); }
}
