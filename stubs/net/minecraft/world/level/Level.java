// Stand-in for Minecraft's Level: blocks and fluids by position (one store shared by the two sides),
// sounds played and items dropped.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class Level {
    /**
     * Seeded with zero, so every run draws the same numbers, unlike Minecraft's unseeded level
     * random.
     */
    public final Random random = new Random(0);
    public final List<SoundEvent> sounds = new ArrayList<>();
    public final List<ItemStack> drops = new ArrayList<>();
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks;
    private final Map<BlockPos, FluidState> fluids;

    /** A level of its own, or the client's view of another level's blocks and fluids. */
    public Level(boolean clientSide, Level shared) {
        this.clientSide = clientSide;
        // The client shares the very same maps, while in Minecraft the client keeps its own copy,
        // updated over the network.
        this.blocks = shared == null ? new HashMap<>() : shared.blocks;
        this.fluids = shared == null ? new HashMap<>() : shared.fluids;
    }

    public boolean isClientSide() { return clientSide; }

    public RegistryAccess registryAccess() { return RegistryAccess.WORLD; }

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    public FluidState getFluidState(BlockPos pos) { return fluids.getOrDefault(pos, Fluids.EMPTY.defaultFluidState()); }

    /**
     * The block is stored with no neighbour updates or flags, unlike Minecraft.
     */
    public void setBlock(BlockPos pos, BlockState state) { blocks.put(pos, state); }

    public void setFluid(BlockPos pos, Fluid fluid) { fluids.put(pos, fluid.defaultFluidState()); }

    /**
     * Only the event is recorded, and position, volume and pitch are ignored.
     */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
    }
}
