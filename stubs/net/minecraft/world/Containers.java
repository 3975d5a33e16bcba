// Stand-in for Minecraft's Containers: dropped stacks stay in the level's drop list.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class Containers {
    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++)
            if (!container.getItem(i).isEmpty()) level.drops.add(container.getItem(i));
    }
}
