/*
 * Keeps the latest map from block position to color array for the client and returns it until ten
 * seconds after the last set call; after that it returns an empty map.
 */
package com.example.scannermod.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Holds the last scan results for highlighting; they expire after a fixed duration.
 */
@OnlyIn(Dist.CLIENT)
public class ScanHighlight {

    private static Map<BlockPos, float[]> colorMap = new HashMap<>();
    private static long expireTime = 0L;
    private static final long DURATION_MS = 10_000L;

    public static void set(Map<BlockPos, float[]> newMap) {
        // The map is copied, so later changes to the caller's map do not change the stored
        // highlight.
        colorMap = new HashMap<>(newMap);

        expireTime = System.currentTimeMillis() + DURATION_MS;
    }

    public static Map<BlockPos, float[]> get() {
        // Before the first set call expireTime is 0, so this returns the empty map.
        if (System.currentTimeMillis() > expireTime) return Map.of();

        return colorMap;
    }
}
