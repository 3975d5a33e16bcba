/*
 * Defines a handheld scanner item whose right-click does one of three things: while sneaking it
 * opens a settings menu, with a biome or structure module it reports a stored result, and
 * otherwise it sweeps a sphere around the player and highlights ores, cable-like blocks or fluids.
 * Three static tables group registry ids: ores by stripped name, cables by namespace and keyword,
 * and fluids one per id. Each table is built lazily and under synchronization. A scan decodes a
 * 64-bit mask into a set of ids by group position. Installed modules, the upgrade level and the
 * filter masks are read from the stack's custom data, and energy through ScannerEnergyStorage. The
 * server charges energy, sets the cooldown and plays the sound, while the client builds the
 * highlight map and hands it to ScanHighlight.
 */
package com.example.scannermod.item;

import com.example.scannermod.ModSounds;
import com.example.scannermod.client.OreColorDetector;
import com.example.scannermod.client.ScanHighlight;
import com.example.scannermod.config.ScannerConfig;
import com.example.scannermod.menu.ScannerMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.Tags;

public class ScannerItem extends Item {
    /**
     * Cooldown set after an accepted server-side scan; at the standard 20 ticks per second, 40
     * ticks is two seconds.
     */
    private static final int COOLDOWN_TICKS = 40;

    /**
     * Fixed colors for vanilla ore ids, as RGB components in 0..1 built by rgb. Plain and
     * deepslate variants share one array instance, so writing into a returned array changes the
     * color of every id that uses it.
     */
    public static final Map<ResourceLocation, float[]> ORE_COLORS = new HashMap<>();
    /**
     * Assigned once by the static block below and wrapped unmodifiable there.
     */
    public static List<ResourceLocation> ORE_LIST;
    /**
     * Maps display name to ore ids. Insertion order is the bit order of the oreFilter mask, so bit
     * i selects the i-th entry. Only initOreGroups fills it.
     */
    public static final LinkedHashMap<String, List<ResourceLocation>> ORE_GROUPS = new LinkedHashMap<>();
    /**
     * Guards a single build per class load; the shown code only ever sets it to true, so config
     * list changes made after the first build are not picked up.
     */
    private static volatile boolean oreGroupsInitialized = false;

    /**
     * Cable groups keyed by display name, in the same mask-bit order scheme as ORE_GROUPS, filled
     * by initCableGroups.
     */
    public static final LinkedHashMap<String, List<ResourceLocation>> CABLE_GROUPS = new LinkedHashMap<>();
    /**
     * Maps a cable group's display name to an item id used as its icon. A group gets no entry when
     * no item matches its namespace and keyword.
     */
    public static final HashMap<String, ResourceLocation> CABLE_ICON_ITEMS = new HashMap<>();
    private static volatile boolean cableGroupsInitialized = false;

    /**
     * One group per still fluid id, keyed by display name; insertion order gives the fluidFilter
     * bit positions.
     */
    public static final LinkedHashMap<String, List<ResourceLocation>> FLUID_GROUPS = new LinkedHashMap<>();
    private static volatile boolean fluidGroupsInitialized = false;

    /**
     * Only the first matching prefix is stripped, so "deepslate_end_x_ore" would keep its "end_".
     */
    private static final String[] ORE_VARIANT_PREFIXES = {"deepslate_", "gilded_", "infested_", "end_"};

    /**
     * Keyword order matters because the matching loops stop at the first keyword contained in a
     * path. "fluidpipe" must come before "pipe", or every fluid pipe would fall into the pipe
     * group and take the pipe color.
     */
    private static final Map<String, float[]> CABLE_KEYWORDS = new LinkedHashMap<>();

    static {
        CABLE_KEYWORDS.put("cable", new float[]{1.0f, 0.85f, 0.0f});
        CABLE_KEYWORDS.put("duct", new float[]{0.6f, 0.4f, 0.1f});
        CABLE_KEYWORDS.put("fluidpipe", new float[]{0.2f, 0.5f, 1.0f});
        CABLE_KEYWORDS.put("pipe", new float[]{0.3f, 0.6f, 1.0f});
        CABLE_KEYWORDS.put("transporter", new float[]{0.4f, 0.9f, 0.4f});

        float[] iron = rgb(144, 122, 108);
        float[] coal = rgb(46, 48, 40);
        float[] gold = rgb(255, 191, 0);
        float[] diamond = rgb(75, 147, 133);
        float[] emerald = rgb(41, 154, 84);
        float[] quartz = rgb(135, 128, 118);
        float[] netherite = rgb(81, 57, 51);
        float[] copper = rgb(142, 73, 49);
        float[] lapis = rgb(15, 54, 120);
        float[] redstone = rgb(161, 4, 4);

        ORE_COLORS.put(ResourceLocation.parse("minecraft:iron_ore"), iron);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:deepslate_iron_ore"), iron);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:coal_ore"), coal);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:deepslate_coal_ore"), coal);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:gold_ore"), gold);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:deepslate_gold_ore"), gold);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:nether_gold_ore"), gold);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:diamond_ore"), diamond);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:deepslate_diamond_ore"), diamond);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:emerald_ore"), emerald);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:deepslate_emerald_ore"), emerald);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:nether_quartz_ore"), quartz);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:ancient_debris"), netherite);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:copper_ore"), copper);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:deepslate_copper_ore"), copper);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:lapis_ore"), lapis);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:deepslate_lapis_ore"), lapis);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:redstone_ore"), redstone);
        ORE_COLORS.put(ResourceLocation.parse("minecraft:deepslate_redstone_ore"), redstone);

        // Index 0 holds null and the ORE_COLORS keys follow, sorted by their string form. The list
        // is one longer than ORE_COLORS, and real ids start at index 1.
        List<ResourceLocation> list = new ArrayList<>();
        list.add(null);
        ORE_COLORS.keySet().stream().sorted(Comparator.comparing(ResourceLocation::toString)).forEach(list::add);
        ORE_LIST = Collections.unmodifiableList(list);
    }

    /**
     * Builds ORE_GROUPS once. It collects every registered block id that looks like an ore and
     * merges variants into one group per stripped name. It then applies the config whitelist and
     * blacklist and keeps at most 60 non-empty groups. Callers run it lazily right before reading
     * the groups.
     */
    public static synchronized void initOreGroups() {
        if (oreGroupsInitialized) return;
        oreGroupsInitialized = true;
        ORE_GROUPS.clear();

        // The TreeMaps sort group keys alphabetically, so group order, and with it the mask bits,
        // does not depend on registry order.
        TreeMap<String, List<ResourceLocation>> keyToOres = new TreeMap<>();
        TreeMap<String, String> keyToName = new TreeMap<>();

        for (Map.Entry<ResourceKey<Block>, Block> entry :
                BuiltInRegistries.BLOCK.entrySet()) {
            ResourceLocation id = entry.getKey().location();
            if (!isOreCandidate(id)) continue;

            // info[0] is the grouping key and info[1] the display name; the name of the first id
            // seen for a key is kept. The key ignores the namespace, so same-named ores from
            // different namespaces share one group.
            String[] info = getGroupKeyAndName(id);
            keyToOres.computeIfAbsent(info[0], k -> new ArrayList<>()).add(id);
            keyToName.putIfAbsent(info[0], info[1]);
        }

        // Ids are compared as "namespace:path" strings. An empty whitelist admits every id, and
        // the blacklist is applied after it.
        var oreWhitelist = ScannerConfig.ORE_WHITELIST.get().stream().map(Object::toString).toList();
        var oreBlacklist = ScannerConfig.ORE_BLACKLIST.get().stream().map(Object::toString).toList();
        
        int count = 0;
        for (String key : keyToOres.keySet()) {
            // The cap keeps group indexes at 0..59, below the 64 bits of the long filter mask.
            // Java masks a long shift count to six bits, so an index of 64 would reuse bit 0.
            if (count >= 60) break;
            List<ResourceLocation> ores = keyToOres.get(key).stream()
                .filter(id -> (oreWhitelist.isEmpty() || oreWhitelist.contains(id.toString())) && !oreBlacklist.contains(id.toString()))
                .collect(Collectors.toList());
            // Groups emptied by the lists are skipped without using up a slot, so bit positions
            // shift whenever the lists change.
            if (ores.isEmpty()) continue;
            ORE_GROUPS.put(keyToName.get(key), ores);
            count++;
        }
    }

    /**
     * Builds CABLE_GROUPS and CABLE_ICON_ITEMS once. Each block whose path contains a keyword
     * joins the group for its namespace and the first keyword found; e.g. "my_mod:copper_cable"
     * goes to key "my_mod:cable", named "My Mod Cable". The same list filtering and 60-group cap
     * as for ores apply.
     */
    public static synchronized void initCableGroups() {
        if (cableGroupsInitialized) return;
        cableGroupsInitialized = true;
        CABLE_GROUPS.clear();
        CABLE_ICON_ITEMS.clear();

        TreeMap<String, List<ResourceLocation>> keyToBlocks = new TreeMap<>();
        TreeMap<String, String> keyToName = new TreeMap<>();

        for (Map.Entry<ResourceKey<Block>, Block> entry :
                BuiltInRegistries.BLOCK.entrySet()) {
            ResourceLocation id = entry.getKey().location();
            for (String keyword : CABLE_KEYWORDS.keySet()) {
                if (id.getPath().contains(keyword)) {
                    // The namespace is part of the key, so blocks with the same keyword from two
                    // namespaces form two groups.
                    String groupKey = id.getNamespace() + ":" + keyword;
                    // Title-cases each underscore-separated word, e.g. "my_mod" becomes "My Mod".
                    // Empty words from doubled underscores stay empty.
                    String displayNs = Arrays.stream(id.getNamespace().split("_"))
                        .map(w -> w.isEmpty() ? "" : Character.toUpperCase(w.charAt(0)) + w.substring(1))
                        .collect(Collectors.joining(" "));
                    String displayKw = Arrays.stream(keyword.split("_"))
                        .map(w -> w.isEmpty() ? "" : Character.toUpperCase(w.charAt(0)) + w.substring(1))
                        .collect(Collectors.joining(" "));
                    keyToBlocks.computeIfAbsent(groupKey, k -> new ArrayList<>()).add(id);
                    keyToName.putIfAbsent(groupKey, displayNs + " " + displayKw);
                    break;
                }
            }
        }

        var cableWhitelist = ScannerConfig.CABLE_WHITELIST.get().stream().map(Object::toString).toList();
        var cableBlacklist = ScannerConfig.CABLE_BLACKLIST.get().stream().map(Object::toString).toList();

        int count = 0;
        for (String key : keyToBlocks.keySet()) {
            if (count >= 60) break;
            List<ResourceLocation> cables = keyToBlocks.get(key).stream()
                .filter(id -> (cableWhitelist.isEmpty() || cableWhitelist.contains(id.toString())) && !cableBlacklist.contains(id.toString()))
                .collect(Collectors.toList());
            if (cables.isEmpty()) continue;
            CABLE_GROUPS.put(keyToName.get(key), cables);
            count++;
        }

        // Pick the first matching item of each namespace/keyword group as the group's icon
        TreeMap<String, ResourceLocation> keyToIconItem = new TreeMap<>();
        // Same keyword matching over the item registry, keeping the first item in registry order
        // for each key.
        for (Map.Entry<ResourceKey<Item>, Item> entry :
                BuiltInRegistries.ITEM.entrySet()) {
            ResourceLocation id = entry.getKey().location();
            for (String keyword : CABLE_KEYWORDS.keySet()) {
                if (id.getPath().contains(keyword)) {
                    String groupKey = id.getNamespace() + ":" + keyword;
                    keyToIconItem.putIfAbsent(groupKey, id);
                    break;
                }
            }
        }
        // The key is rebuilt from a group's first block. Every block in a group shares its
        // namespace and first matched keyword, so this yields the group's own key.
        for (Map.Entry<String, List<ResourceLocation>> entry : CABLE_GROUPS.entrySet()) {
            List<ResourceLocation> blocks = entry.getValue();
            if (blocks.isEmpty()) continue;
            ResourceLocation first = blocks.get(0);
            for (String keyword : CABLE_KEYWORDS.keySet()) {
                if (first.getPath().contains(keyword)) {
                    String groupKey = first.getNamespace() + ":" + keyword;
                    ResourceLocation iconItem = keyToIconItem.get(groupKey);
                    if (iconItem != null) CABLE_ICON_ITEMS.put(entry.getKey(), iconItem);
                    break;
                }
            }
        }
    }

    /**
     * Builds FLUID_GROUPS once with one group per fluid id, skipping the "empty" fluid and ids
     * whose path starts with "flowing_". Because skipped ids join no group, a mask can never
     * select them. The TreeMap orders groups by full id string, namespace first.
     */
    public static synchronized void initFluidGroups() {
        if (fluidGroupsInitialized) return;
        fluidGroupsInitialized = true;
        FLUID_GROUPS.clear();

        TreeMap<String, List<ResourceLocation>> keyToFluids = new TreeMap<>();
        TreeMap<String, String> keyToName = new TreeMap<>();

        for (Map.Entry<ResourceKey<Fluid>, Fluid> entry : BuiltInRegistries.FLUID.entrySet()) {
            ResourceLocation id = entry.getKey().location();
            String path = id.getPath();
            if (path.startsWith("flowing_") || path.equals("empty")) continue;

            // Each fluid id forms its own group
            String groupKey = id.toString();
            // e.g. "my_mod:crude_oil" gives the name "My Mod Crude Oil", while "minecraft:water"
            // gives just "Water".
            String displayName = Arrays.stream(path.split("_"))
                .map(w -> w.isEmpty() ? "" : Character.toUpperCase(w.charAt(0)) + w.substring(1))
                .collect(Collectors.joining(" "));
            String ns = id.getNamespace();
            // Only show namespace prefix for non-minecraft fluids
            String displayNs = ns.equals("minecraft") ? "" : Arrays.stream(ns.split("_"))
                .map(w -> w.isEmpty() ? "" : Character.toUpperCase(w.charAt(0)) + w.substring(1))
                .collect(Collectors.joining(" ")) + " ";
            keyToFluids.computeIfAbsent(groupKey, k -> new ArrayList<>()).add(id);
            keyToName.putIfAbsent(groupKey, displayNs + displayName);
        }

        var fluidWhitelist = ScannerConfig.FLUID_WHITELIST.get().stream().map(Object::toString).toList();
        var fluidBlacklist = ScannerConfig.FLUID_BLACKLIST.get().stream().map(Object::toString).toList();

        int count = 0;
        for (String key : keyToFluids.keySet()) {
            if (count >= 60) break;
            List<ResourceLocation> fluids = keyToFluids.get(key).stream()
                .filter(id -> (fluidWhitelist.isEmpty() || fluidWhitelist.contains(id.toString())) && !fluidBlacklist.contains(id.toString()))
                .collect(Collectors.toList());
            if (fluids.isEmpty()) continue;
            FLUID_GROUPS.put(keyToName.get(key), fluids);
            count++;
        }
    }

    /**
     * Grouping candidates are paths ending in "_ore", plus "ancient_debris", which lacks that
     * suffix.
     */
    private static boolean isOreCandidate(ResourceLocation id) {
        String path = id.getPath();
        return path.endsWith("_ore") || path.equals("ancient_debris");
    }

    /**
     * Returns {key, name}. For example, "deepslate_iron_ore" loses its prefix and suffix and gives
     * key "iron" and name "Iron Ore". "ancient_debris" gives key "ancient_debris" and name
     * "Ancient Debris".
     */
    private static String[] getGroupKeyAndName(ResourceLocation id) {
        String path = id.getPath();
        for (String prefix : ORE_VARIANT_PREFIXES) {
            if (path.startsWith(prefix)) { path = path.substring(prefix.length()); break; }
        }
        boolean wasOre = path.endsWith("_ore");
        if (wasOre) path = path.substring(0, path.length() - 4);
        String title = Arrays.stream(path.split("_"))
            .map(w -> w.isEmpty() ? "" : Character.toUpperCase(w.charAt(0)) + w.substring(1))
            .collect(Collectors.joining(" "));
        String displayName = wasOre ? title + " Ore" : title;
        return new String[]{path, displayName};
    }

    /**
     * Accepts a block with the common ores tag or, failing that, any id whose path contains "ore".
     * The scan then narrows hits to the selected groups.
     */
    private static boolean isOre(BlockState state, ResourceLocation blockId) {
        if (state.is(Tags.Blocks.ORES)) return true;
        return blockId != null && blockId.getPath().contains("ore");
    }

    /**
     * Scales 0..255 channels to 0..1, e.g. rgb(255, 191, 0) gives about {1.0, 0.749, 0.0}.
     */
    private static float[] rgb(int r, int g, int b) {
        return new float[]{r / 255f, g / 255f, b / 255f};
    }

    public ScannerItem(Properties properties) { super(properties); }

    /**
     * Returns false here; a subclass that overrides it to true skips both the energy charge and
     * the client energy check in use.
     */
    public boolean isFreeScanning() { return false; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // A creative energy module replaces the stored/max readout with infinity signs.
        if (hasCreativeEnergyModule(stack)) {
            tooltip.add(Component.literal("∞/∞FE").withStyle(s -> s.withColor(0x55FF55)));
        } else {
            int stored = getStoredEnergy(stack);
            int max = getMaxEnergy(stack);
            tooltip.add(Component.literal(stored + "/" + max + "FE").withStyle(s -> s.withColor(0x55FF55)));
        }
    }

    /**
     * Hidden with a creative module or when the stack reports no capacity.
     */
    public boolean isBarVisible(ItemStack stack) {
        return !hasCreativeEnergyModule(stack) && getMaxEnergy(stack) > 0;
    }

    /**
     * Each call wraps the stack in a new ScannerEnergyStorage and reads from it.
     */
    public static int getStoredEnergy(ItemStack stack) {
        return new ScannerEnergyStorage(stack).getEnergyStored();
    }

    public static int getMaxEnergy(ItemStack stack) {
        return new ScannerEnergyStorage(stack).getMaxEnergyStored();
    }

    /**
     * Maps stored energy onto the 13-pixel bar, e.g. 500 of 1000 gives round(6.5) = 7. The zero
     * check avoids dividing by zero.
     */
    public int getBarWidth(ItemStack stack) {
        int max = getMaxEnergy(stack);
        if (max == 0) return 0;
        return Math.round(13.0f * getStoredEnergy(stack) / max);
    }

    public int getBarColor(ItemStack stack) { return 0x55FF55; }

    /**
     * Handles right-click with a fixed priority: sneaking opens the menu, no module fails, a biome
     * or structure module only reports, and otherwise a scan runs. Both sides run the scan branch.
     * The server charges SCAN_COST, sets the cooldown and plays the sound. The client repeats only
     * the energy check and builds the highlight map.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        if (player.isShiftKeyDown()) {
            // The menu opens only on the server. The extra data tells the client whether the item
            // is in the off hand, so both sides build ScannerMenu for the same hand.
            if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
                serverPlayer.openMenu(
                    new SimpleMenuProvider(
                        (id, inv, p) -> new ScannerMenu(id, inv, hand),
                        Component.literal("Scanner")
                    ),
                    (buf) -> buf.writeBoolean(hand == InteractionHand.OFF_HAND)
                );
            }
            // Returning success on both sides means sneaking never falls through to a scan.
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }

        boolean hasScan      = hasScanModule(stack);
        boolean hasCable     = hasCableModule(stack);
        boolean hasFluid     = hasFluidModule(stack);
        boolean hasBiome     = hasBiomeModule(stack);
        boolean hasStructure = hasStructureModule(stack);

        // With no module installed the click fails; the message is shown only on the client, so it
        // appears once.
        if (!hasScan && !hasCable && !hasFluid && !hasBiome && !hasStructure) {
            if (level.isClientSide())
                player.displayClientMessage(
                        Component.translatable("sonar.msg.no_module")
                                .withStyle(ChatFormatting.RED), true);
            return InteractionResultHolder.fail(stack);
        }

        // Biome and structure modules take over the click: no energy is charged and no scan runs.
        // The client only confirms when a result name is already stored in the tag. Biome is
        // checked first; with both modules and no biome name, the structure message is tried.
        if (hasBiome || hasStructure) {
            if (level.isClientSide()) {
                CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
                if (cd != null) {
                    var tag = cd.copyTag();
                    if (hasBiome && tag.contains("lastBiomeName")) {
                        player.displayClientMessage(
                                Component.translatable("sonar.msg.biome_located")
                                        .withStyle(ChatFormatting.GREEN), true);
                    } else if (hasStructure && tag.contains("lastStructureName")) {
                        player.displayClientMessage(
                                Component.translatable("sonar.msg.structure_located")
                                        .withStyle(ChatFormatting.GREEN), true);
                    }
                }
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
        }

        ScannerEnergyStorage energy = new ScannerEnergyStorage(stack);
        // Scanning is free when the item's own override says so or when a creative energy module
        // is installed.
        boolean free = isFreeScanning() || hasCreativeEnergyModule(stack);

        if (!level.isClientSide()) {
            // consume returns false when the charge is refused. The player then sees stored versus
            // required energy, and no cooldown or sound follows.
            if (!free && !energy.consume(ScannerEnergyStorage.SCAN_COST)) {
                player.displayClientMessage(
                        Component.translatable("sonar.msg.not_enough_energy",
                                        energy.getEnergyStored(), ScannerEnergyStorage.SCAN_COST)
                                .withStyle(s -> s.withColor(0x55FF55)), true);
                return InteractionResultHolder.fail(stack);
            }
            // Cooldown and sound come only after energy is accepted; passing null as the player
            // sends the sound to everyone nearby, the user included.
            player.getCooldowns().addCooldown(this, COOLDOWN_TICKS);
            level.playSound(null, player.blockPosition(),
                    ModSounds.SCANNER_SCAN.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
        } else {
            // The client does not charge energy, so it checks the stored amount itself before
            // drawing a highlight.
            if (!free && energy.getEnergyStored() < ScannerEnergyStorage.SCAN_COST) {
                return InteractionResultHolder.fail(stack);
            }
            Map<BlockPos, float[]> result;
            // One mode per scan: fluid beats cable, and ores are the fallback, which covers the
            // scan module.
            if (hasFluid)        result = findFluidPositions(level, player, stack);
            else if (hasCable)   result = findCablePositions(level, player, stack);
            else                 result = findOrePositions(level, player, stack);
            ScanHighlight.set(result);
        }

        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    /**
     * Walks every block inside a sphere of the upgraded radius around the player. Each ore
     * position selected by the oreFilter mask is mapped to a color. A mask of 0 returns an empty
     * map before any block is read.
     */
    private static Map<BlockPos, float[]> findOrePositions(Level level, Player player, ItemStack stack) {
        initOreGroups();
        int baseRange = ScannerConfig.SONAR_SCAN_RANGE.get();
        float multiplier = getUpgradeMultiplier(stack);
        // e.g. a base range of 16 with upgrade level 2 gives 32. The loops below then visit 65
        // cubed, or 274,625, positions and keep those with x²+y²+z² ≤ 1024.
        int range = Math.round(baseRange * multiplier);
        long oreMask = 0L;
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        if (cd != null) oreMask = cd.copyTag().getLong("oreFilter");
        if (oreMask == 0L) return new HashMap<>();
        // Bit i of the mask selects the i-th group in ORE_GROUPS order; e.g. mask 5 (binary 101)
        // selects groups 0 and 2. Bits beyond the number of groups select nothing.
        Set<ResourceLocation> filterSet = new HashSet<>();
        int groupIdx = 0;
        for (List<ResourceLocation> groupOres : ORE_GROUPS.values()) {
            if ((oreMask & (1L << groupIdx)) != 0L) filterSet.addAll(groupOres);
            groupIdx++;
        }
        BlockPos playerPos = player.blockPosition();
        Map<BlockPos, float[]> result = new HashMap<>();
        for (int x = -range; x <= range; x++)
            for (int y = -range; y <= range; y++)
                for (int z = -range; z <= range; z++) {
                    if (x*x+y*y+z*z > range*range) continue;
                    BlockPos checkPos = playerPos.offset(x, y, z);
                    BlockState state  = level.getBlockState(checkPos);
                    Block      block   = state.getBlock();
                    ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(block);
                    if (!isOre(state, blockId)) continue;
                    if (filterSet != null && !filterSet.contains(blockId)) continue;
                    // Vanilla ores use the fixed table; every other ore gets its color from
                    // OreColorDetector.
                    float[] color = (blockId != null && ORE_COLORS.containsKey(blockId))
                            ? ORE_COLORS.get(blockId)
                            : OreColorDetector.detect(block);
                    result.put(checkPos.immutable(), color);
                }
        return result;
    }

    /**
     * Reads the level stored under "upgrade0" and converts it with levelToMultiplier; a stack with
     * no custom data or no such key scans at 1.0.
     */
    public static float getUpgradeMultiplier(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) return 1.0f;
        var tag = customData.copyTag();
        if (tag.contains("upgrade0")) return levelToMultiplier(tag.getInt("upgrade0"));
        return 1.0f;
    }

    /**
     * Same sphere walk and mask decoding as for ores, using the cableFilter mask and CABLE_GROUPS.
     * Blocks in the minecraft namespace are skipped even when a selected group contains them.
     */
    private static Map<BlockPos, float[]> findCablePositions(Level level, Player player, ItemStack stack) {
        initCableGroups();
        int baseRange = ScannerConfig.SONAR_SCAN_RANGE.get();
        float multiplier = getUpgradeMultiplier(stack);
        int range = Math.round(baseRange * multiplier);
        long cableMask = 0L;
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        if (cd != null) cableMask = cd.copyTag().getLong("cableFilter");
        if (cableMask == 0L) return new HashMap<>();
        Set<ResourceLocation> cableFilterSet = new HashSet<>();
        int groupIdx = 0;
        for (List<ResourceLocation> groupBlocks : CABLE_GROUPS.values()) {
            if ((cableMask & (1L << groupIdx)) != 0L) cableFilterSet.addAll(groupBlocks);
            groupIdx++;
        }
        BlockPos playerPos = player.blockPosition();
        Map<BlockPos, float[]> result = new HashMap<>();
        for (int x = -range; x <= range; x++)
            for (int y = -range; y <= range; y++)
                for (int z = -range; z <= range; z++) {
                    if (x*x+y*y+z*z > range*range) continue;
                    BlockPos checkPos = playerPos.offset(x, y, z);
                    BlockState state  = level.getBlockState(checkPos);
                    Block      block   = state.getBlock();
                    ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(block);
                    if (blockId == null) continue;
                    if (blockId.getNamespace().equals("minecraft")) continue;
                    if (cableFilterSet != null && !cableFilterSet.contains(blockId)) continue;
                    float[] color = getCableColor(blockId);
                    if (color != null) result.put(checkPos.immutable(), color);
                }
        return result;
    }

    /**
     * Returns the color of the first keyword, in CABLE_KEYWORDS order, that the path contains. It
     * returns null when none matches, and the caller then skips the block.
     */
    private static float[] getCableColor(ResourceLocation blockId) {
        String path = blockId.getPath().toLowerCase();
        for (Map.Entry<String, float[]> entry : CABLE_KEYWORDS.entrySet())
            if (path.contains(entry.getKey())) return entry.getValue();
        return null;
    }

    /**
     * Same sphere walk for fluids, using the fluidFilter mask and FLUID_GROUPS. It reads the fluid
     * state at each position, so a block holding fluid counts as well as a plain fluid block.
     */
    private static Map<BlockPos, float[]> findFluidPositions(Level level, Player player, ItemStack stack) {
        initFluidGroups();
        int baseRange = ScannerConfig.SONAR_SCAN_RANGE.get();
        float multiplier = getUpgradeMultiplier(stack);
        int range = Math.round(baseRange * multiplier);
        long fluidMask = 0L;
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        if (cd != null) fluidMask = cd.copyTag().getLong("fluidFilter");
        if (fluidMask == 0L) return new HashMap<>();
        Set<ResourceLocation> fluidFilterSet = new HashSet<>();
        int groupIdx = 0;
        for (List<ResourceLocation> groupFluids : FLUID_GROUPS.values()) {
            if ((fluidMask & (1L << groupIdx)) != 0L) fluidFilterSet.addAll(groupFluids);
            groupIdx++;
        }
        BlockPos playerPos = player.blockPosition();
        Map<BlockPos, float[]> result = new HashMap<>();
        for (int x = -range; x <= range; x++)
            for (int y = -range; y <= range; y++)
                for (int z = -range; z <= range; z++) {
                    if (x*x+y*y+z*z > range*range) continue;
                    BlockPos checkPos = playerPos.offset(x, y, z);
                    FluidState fs = level.getFluidState(checkPos);
                    // Empty fluid states are dropped before the registry lookup.
                    if (fs.isEmpty()) continue;
                    ResourceLocation fluidId = BuiltInRegistries.FLUID.getKey(fs.getType());
                    if (fluidFilterSet != null && (fluidId == null || !fluidFilterSet.contains(fluidId))) continue;
                    float[] color = getFluidColor(fs, fluidId);
                    if (color != null) result.put(checkPos.immutable(), color);
                }
        return result;
    }

    /**
     * Water and lava, still or flowing, get fixed colors. Other fluids are matched by keywords in
     * their path, in the order shown, so a path with both "oil" and "lava" gets the oil color.
     * Anything unmatched gets a cyan default.
     */
    private static float[] getFluidColor(FluidState fs, ResourceLocation id) {
        if (fs.is(Fluids.WATER) ||
            fs.is(Fluids.FLOWING_WATER))
            return new float[]{0.1f, 0.4f, 1.0f};
        if (fs.is(Fluids.LAVA) ||
            fs.is(Fluids.FLOWING_LAVA))
            return new float[]{1.0f, 0.4f, 0.0f};
        if (id == null) return new float[]{0.4f, 0.8f, 0.8f};
        String path = id.getPath().toLowerCase();
        if (path.contains("oil") || path.contains("crude")) return new float[]{0.15f, 0.12f, 0.08f};
        if (path.contains("acid"))   return new float[]{0.5f, 1.0f, 0.1f};
        if (path.contains("blood"))  return new float[]{0.7f, 0.0f, 0.0f};
        if (path.contains("steam"))  return new float[]{0.85f, 0.85f, 0.85f};
        if (path.contains("lava") || path.contains("magma")) return new float[]{1.0f, 0.35f, 0.0f};
        if (path.contains("poison") || path.contains("toxic")) return new float[]{0.4f, 0.8f, 0.2f};
        return new float[]{0.3f, 0.85f, 0.85f};
    }

    /**
     * Module flags are booleans in the stack's custom data; a missing tag or key reads as false.
     */
    private static boolean hasScanModule(ItemStack s) {
        CustomData cd = s.get(DataComponents.CUSTOM_DATA);
        return cd != null && cd.copyTag().getBoolean("scanModule");
    }
    private static boolean hasCableModule(ItemStack s) {
        CustomData cd = s.get(DataComponents.CUSTOM_DATA);
        return cd != null && cd.copyTag().getBoolean("cableModule");
    }
    private static boolean hasFluidModule(ItemStack s) {
        CustomData cd = s.get(DataComponents.CUSTOM_DATA);
        return cd != null && cd.copyTag().getBoolean("fluidModule");
    }
    private static boolean hasBiomeModule(ItemStack s) {
        CustomData cd = s.get(DataComponents.CUSTOM_DATA);
        return cd != null && cd.copyTag().getBoolean("biomeModule");
    }
    private static boolean hasStructureModule(ItemStack s) {
        CustomData cd = s.get(DataComponents.CUSTOM_DATA);
        return cd != null && cd.copyTag().getBoolean("structureModule");
    }
    private static boolean hasCreativeEnergyModule(ItemStack s) {
        CustomData cd = s.get(DataComponents.CUSTOM_DATA);
        return cd != null && cd.copyTag().getBoolean("creativeEnergyModule");
    }
    /**
     * Levels 1 to 3 widen the range by half the base range each. Any other level, 0 and anything
     * above 3 included, gives 1.0.
     */
    private static float levelToMultiplier(int level) {
        return switch (level) { case 1 -> 1.5f; case 2 -> 2.0f; case 3 -> 2.5f; default -> 1.0f; };
    }
}
