/*
 * Builds a NeoForge config spec once, in the static initializer, and exposes each setting as a
 * static handle that other code reads with get(). Settings sit in named sections: the scanner's
 * base energy and range, per-level lists for the range and battery modules, and a whitelist and
 * blacklist for each of five filter types. The three accessor methods turn a 1-based module level
 * into an index into the matching list, so callers can read per-level numbers without handling the
 * lists themselves.
 */
package com.example.scannermod.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ScannerConfig {

    /**
     * Assigned last in the static block, after every value has been defined, so the built spec
     * covers all sections.
     */
    public static final ModConfigSpec SPEC;

    // Sonar base
    public static final ModConfigSpec.IntValue  SONAR_ENERGY_CAPACITY;
    public static final ModConfigSpec.IntValue  SONAR_SCAN_RANGE;

    // Range module: min/max range per level [L1, L2, L3]
    public static final ModConfigSpec.ConfigValue<List<? extends Integer>> RANGE_MIN;
    public static final ModConfigSpec.ConfigValue<List<? extends Integer>> RANGE_MAX;

    // Battery module: bonus capacity per level [L1, L2, L3]
    public static final ModConfigSpec.ConfigValue<List<? extends Integer>> BATTERY_CAPACITY;

    // Filter lists (one per type, each with whitelist + blacklist)
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ORE_WHITELIST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ORE_BLACKLIST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BIOME_WHITELIST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> BIOME_BLACKLIST;

    public static final ModConfigSpec.ConfigValue<List<? extends String>> STRUCTURE_WHITELIST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> STRUCTURE_BLACKLIST;

    public static final ModConfigSpec.ConfigValue<List<? extends String>> CABLE_WHITELIST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> CABLE_BLACKLIST;

    public static final ModConfigSpec.ConfigValue<List<? extends String>> FLUID_WHITELIST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> FLUID_BLACKLIST;

    static {
        var b = new ModConfigSpec.Builder();

        // Each push opens a section that later define calls fall into until the matching pop; the
        // five filter sections all reuse the keys whitelist and blacklist, which stay distinct
        // only because each pair sits in its own section.
        b.comment("General scanner settings").push("sonar");

        // The spec treats values below 1000 as out of range; the upper bound is the int maximum.
        SONAR_ENERGY_CAPACITY = b
            .comment("Base energy capacity of the scanner (FE)")
            .defineInRange("energyCapacity", 50000, 1000, Integer.MAX_VALUE);

        SONAR_SCAN_RANGE = b
            .comment("Base scan range in blocks (used when no range module is installed)")
            .defineInRange("scanRange", 16, 4, 256);

        b.pop();

        b.comment("Range module settings (one value per level: [level1, level2, level3])").push("range_module");

        // The validator accepts only Integer elements of at least 1, and the supplier gives 16 for
        // a newly added element; with the defaults, level 2 reads 32 here and 128 from maxRange.
        RANGE_MIN = b
            .comment("Minimum scan range per level")
            .defineList("minRange", List.of(16, 32, 64),
                () -> 16, e -> e instanceof Integer i && i >= 1);

        RANGE_MAX = b
            .comment("Maximum scan range per level")
            .defineList("maxRange", List.of(64, 128, 256),
                () -> 64, e -> e instanceof Integer i && i >= 1);

        b.pop();

        b.comment("Battery module settings (one value per level: [level1, level2, level3])").push("energy_module");

        // Entries may be 0, unlike the range lists, so a level can add no capacity;
        // ScannerEnergyStorage adds the chosen entry to energyCapacity, e.g. default level 2 gives
        // 50000 + 100000 = 150000 FE.
        BATTERY_CAPACITY = b
            .comment("Bonus energy capacity added per level (FE)")
            .defineList("capacity", List.of(50000, 100000, 150000),
                () -> 50000, e -> e instanceof Integer i && i >= 0);

        b.pop();

        b.comment("Ore module filter lists. Use registry IDs, e.g. \"minecraft:coal_ore\"").push("ore_module");
        // The list may be empty, which is also its default; elements only have to be strings, so
        // the registry ID format is not checked here.
        ORE_WHITELIST = b.comment("If non-empty, only these ores will be shown")
            .defineListAllowEmpty("whitelist", List.of(), () -> "", e -> e instanceof String);
        ORE_BLACKLIST = b.comment("These ores will always be hidden")
            .defineListAllowEmpty("blacklist", List.of(), () -> "", e -> e instanceof String);
        b.pop();

        b.comment("Biome module filter lists. Use registry IDs, e.g. \"minecraft:plains\"").push("biome_module");
        BIOME_WHITELIST = b.comment("If non-empty, only these biomes will be shown")
            .defineListAllowEmpty("whitelist", List.of(), () -> "", e -> e instanceof String);
        BIOME_BLACKLIST = b.comment("These biomes will always be hidden")
            .defineListAllowEmpty("blacklist", List.of(), () -> "", e -> e instanceof String);
        b.pop();

        b.comment("Structure module filter lists. Use registry IDs, e.g. \"minecraft:village\"").push("structure_module");
        STRUCTURE_WHITELIST = b.comment("If non-empty, only these structures will be shown")
            .defineListAllowEmpty("whitelist", List.of(), () -> "", e -> e instanceof String);
        STRUCTURE_BLACKLIST = b.comment("These structures will always be hidden")
            .defineListAllowEmpty("blacklist", List.of(), () -> "", e -> e instanceof String);
        b.pop();

        b.comment("Cable module filter lists. Use registry IDs, e.g. \"appliedenergistics2:fluix_cable\"").push("cable_module");
        CABLE_WHITELIST = b.comment("If non-empty, only these cables will be shown")
            .defineListAllowEmpty("whitelist", List.of(), () -> "", e -> e instanceof String);
        CABLE_BLACKLIST = b.comment("These cables will always be hidden")
            .defineListAllowEmpty("blacklist", List.of(), () -> "", e -> e instanceof String);
        b.pop();

        b.comment("Fluid module filter lists. Use registry IDs, e.g. \"minecraft:water\"").push("fluid_module");
        FLUID_WHITELIST = b.comment("If non-empty, only these fluids will be shown")
            .defineListAllowEmpty("whitelist", List.of(), () -> "", e -> e instanceof String);
        FLUID_BLACKLIST = b.comment("These fluids will always be hidden")
            .defineListAllowEmpty("blacklist", List.of(), () -> "", e -> e instanceof String);
        b.pop();

        SPEC = b.build();
    }

    // Convenience accessors (level is 1-based; clamped to the last configured entry)
    public static int getRangeMin(int level) {
        // With the three default entries, level 5 gives idx min(4, 2) = 2, so any level past the
        // end of the list reuses the last entry, and level 1 gives idx 0.
        List<? extends Integer> list = RANGE_MIN.get();
        int idx = Math.min(level - 1, list.size() - 1);
        return list.get(idx);
    }

    public static int getRangeMax(int level) {
        // Same clamping as getRangeMin, applied to the maxRange list.
        List<? extends Integer> list = RANGE_MAX.get();
        int idx = Math.min(level - 1, list.size() - 1);
        return list.get(idx);
    }

    public static int getBatteryCapacity(int level) {
        // Same clamping, applied to the capacity list; ScannerEnergyStorage calls this only for
        // levels above 0.
        List<? extends Integer> list = BATTERY_CAPACITY.get();
        int idx = Math.min(level - 1, list.size() - 1);
        return list.get(idx);
    }
}
