/*
 * Backs the screen a player opens from a held scanner item. On the server the constructor unpacks
 * the scanner's custom data into an eight-slot upgrade container and into synced index and mask
 * values, and removed() packs them back onto the same stack when the menu closes. The item in slot
 * 0 decides what menu buttons do. With an ore, cable or fluid module, ids 0–60 edit a 60-bit
 * filter mask. With a biome or structure module, ids pick or step through a filtered, sorted
 * registry id list and start a world search. A search charges the scanner's energy unless scanning
 * is free, then writes the result name and position into the stack's custom data.
 */
package com.example.scannermod.menu;

import com.example.scannermod.ModItems;
import com.example.scannermod.ModMenuTypes;
import com.example.scannermod.ModSounds;
import com.example.scannermod.config.ScannerConfig;
import com.example.scannermod.item.BatteryModuleItem;
import com.example.scannermod.item.BiomeModuleItem;
import com.example.scannermod.item.CableModuleItem;
import com.example.scannermod.item.CreativeEnergyModuleItem;
import com.example.scannermod.item.FluidModuleItem;
import com.example.scannermod.item.ScanModuleItem;
import com.example.scannermod.item.ScannerEnergyStorage;
import com.example.scannermod.item.ScannerItem;
import com.example.scannermod.item.ScannerUpgradeItem;
import com.example.scannermod.item.StructureModuleItem;
import com.mojang.datafixers.util.Pair;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

public class ScannerMenu extends AbstractContainerMenu {

    // 8 upgrade slots (index 0-7)
    // 0 = ore/biome/structure/cable/fluid module
    // 1 = range upgrade
    // 2 = battery module or creative energy module
    // 3-7 = 5 general storage slots
    private static final int UPGRADE_SLOTS  = 8;
    /**
     * Menu slot indices run: upgrade slots 0–7, main inventory 8–34 (INV_START), hotbar 35–43
     * (HOTBAR_START), and TOTAL_SLOTS 44 as the exclusive end; quickMoveStack depends on these
     * ranges.
     */
    private static final int INV_START      = UPGRADE_SLOTS;
    private static final int HOTBAR_START   = INV_START + 27;
    private static final int TOTAL_SLOTS    = HOTBAR_START + 9;

    /**
     * Button IDs from here on jump directly to a biome or structure:
     * the GUI sends  SEARCH_JUMP_OFFSET + index  as the button ID.
     * Lower IDs are the ore/cable/fluid toggles (0–60) and the browsing buttons.
     */
    public static final int SEARCH_JUMP_OFFSET = 61;

    /**
     * Pixel positions indexed by slot: UPGRADE_* for upgrade slots 0, 1 and 2 in that order,
     * STORAGE_* for storage slots 3–7.
     */
    public static final int[] UPGRADE_X = { 80, 26, 134 };
    public static final int[] UPGRADE_Y = { 38,  74,  74 };
    public static final int[] STORAGE_X = { 16, 48, 80, 112, 144 };
    public static final int[] STORAGE_Y = {146,136,136, 136, 146 };

    /** Biome: index 0 = current biome index. */
    private final SimpleContainerData biomeData    = new SimpleContainerData(1);
    /**
     * Index 0 = current structure index into the list structureIds returns.
     */
    private final SimpleContainerData structureData = new SimpleContainerData(1);
    /**
     * Ore mask stored across 4 data slots of 15 bits each, since ContainerData
     * only syncs 16-bit values.
     * bits 0–14:  data[0]  bits 15–29: data[1]
     * bits 30–44: data[2]  bits 45–59: data[3]
     */
    private final SimpleContainerData oreMaskData   = new SimpleContainerData(4);
    /** Cable mask — same 4-slot encoding as ore mask. */
    private final SimpleContainerData cableMaskData = new SimpleContainerData(4);
    /** Fluid mask — same 4-slot encoding as ore mask. */
    private final SimpleContainerData fluidMaskData = new SimpleContainerData(4);

    /**
     * Holds the upgrade items only while the menu is open. On the server it is filled from the
     * stack at construction and written back, or dropped, in removed(); the client copy receives
     * its contents through normal slot sync.
     */
    private final SimpleContainer upgradeContainer;
    /**
     * Every read or write of the scanner goes through player.getItemInHand(hand), so the menu acts
     * on whatever stack is in that hand at the moment of the call.
     */
    private final InteractionHand hand;
    private final Player player;

    /** Client constructor. */
    public ScannerMenu(int windowId, Inventory playerInventory, FriendlyByteBuf data) {
        // The buffer's first boolean chooses the hand, true meaning off hand and false main hand,
        // so the opener must write exactly that boolean first.
        this(windowId, playerInventory,
                data.readBoolean() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
    }

    /** Server constructor. */
    public ScannerMenu(int windowId, Inventory playerInventory, InteractionHand hand) {
        super(ModMenuTypes.SCANNER_MENU.get(), windowId);
        this.hand   = hand;
        this.player = playerInventory.player;
        this.upgradeContainer = new SimpleContainer(UPGRADE_SLOTS);

        // Initialize ore/cable/fluid groups
        ScannerItem.initOreGroups();
        ScannerItem.initCableGroups();
        ScannerItem.initFluidGroups();
        // Data values are synced by position, so client and server must register them in this same
        // order: biome (1), structure (1), ore (4), cable (4), fluid (4), 11 values in all.
        addDataSlots(biomeData);
        addDataSlots(structureData);
        addDataSlots(oreMaskData);
        addDataSlots(cableMaskData);
        addDataSlots(fluidMaskData);

        // Only the server reads the stack; the client's slots and data values arrive through menu
        // sync. loadUpgrades fills the container directly, so it works even though the slots are
        // added afterwards.
        if (!player.level().isClientSide()) {
            loadUpgrades(player.getItemInHand(hand));
        }

        // Upgrade slot 0 — accepts any module type
        addSlot(new Slot(upgradeContainer, 0, UPGRADE_X[0], UPGRADE_Y[0]) {
            @Override public boolean mayPlace(ItemStack s) {
                return s.getItem() instanceof ScanModuleItem
                        || s.getItem() instanceof BiomeModuleItem
                        || s.getItem() instanceof StructureModuleItem
                        || s.getItem() instanceof CableModuleItem
                        || s.getItem() instanceof FluidModuleItem;
            }
            // When a player places a structure module here, the server writes the display name for
            // index 0 and the full name list onto the scanner.
            @Override public void setByPlayer(ItemStack newStack) {
                super.setByPlayer(newStack);
                if (!player.level().isClientSide() && newStack.getItem() instanceof StructureModuleItem) {
                    onStructureModuleInserted();
                }
            }
        });
        // Upgrade slot 1 — only range upgrades
        addSlot(new Slot(upgradeContainer, 1, UPGRADE_X[1], UPGRADE_Y[1]) {
            @Override public boolean mayPlace(ItemStack s) {
                return s.getItem() instanceof ScannerUpgradeItem;
            }
        });
        // Upgrade slot 2 — accepts battery modules or creative energy module
        addSlot(new Slot(upgradeContainer, 2, UPGRADE_X[2], UPGRADE_Y[2]) {
            @Override public boolean mayPlace(ItemStack s) {
                return s.getItem() instanceof BatteryModuleItem
                        || s.getItem() instanceof CreativeEnergyModuleItem;
            }
        });
        // Upgrade slots 3–7 — general storage for modules and upgrades
        for (int i = 0; i < 5; i++) {
            // Storage slots take every module and upgrade type handled here except the creative
            // energy module, which can only go in slot 2.
            addSlot(new Slot(upgradeContainer, 3 + i, STORAGE_X[i], STORAGE_Y[i]) {
                @Override public boolean mayPlace(ItemStack s) {
                    return s.getItem() instanceof ScannerUpgradeItem
                            || s.getItem() instanceof BatteryModuleItem
                            || s.getItem() instanceof ScanModuleItem
                            || s.getItem() instanceof BiomeModuleItem
                            || s.getItem() instanceof StructureModuleItem
                            || s.getItem() instanceof CableModuleItem
                            || s.getItem() instanceof FluidModuleItem;
                }
            });
        }

        // Player inventory (3 rows + hotbar)
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                addSlot(new Slot(playerInventory, c + r * 9 + 9, 8 + c * 18, 194 + r * 18));
        // Hotbar slots 0–8 of the player inventory, drawn one row below the main inventory rows at
        // y 194, 212 and 230.
        for (int c = 0; c < 9; c++) {
            // The held scanner stays in its slot: the upgrades are saved onto it when the menu closes
            boolean held = hand == InteractionHand.MAIN_HAND && c == playerInventory.selected;
            addSlot(new Slot(playerInventory, c, 8 + c * 18, 252) {
                @Override public boolean mayPickup(Player p) { return !held; }
            });
        }
    }

    public InteractionHand getHand() { return hand; }

    /**
     * The has*Module checks read menu slot 0, which is upgrade container slot 0. On the client
     * they reflect the synced item.
     */
    public boolean hasOreModule() {
        return slots.get(0).getItem().getItem() instanceof ScanModuleItem;
    }

    /**
     * Rebuilds the 60-bit mask by masking each synced value to 15 bits and shifting it by 0, 15,
     * 30 or 45. Example: data values {1, 1, 0, 0} give 1 | (1 << 15) = 32769.
     */
    public long getOreMask() {
        return (long)(oreMaskData.get(0) & 0x7FFF)
                | ((long)(oreMaskData.get(1) & 0x7FFF) << 15)
                | ((long)(oreMaskData.get(2) & 0x7FFF) << 30)
                | ((long)(oreMaskData.get(3) & 0x7FFF) << 45);
    }

    /**
     * Splits the mask into four 15-bit parts, so each stored value stays within 0–32767; bits
     * 60–63 of the argument are dropped.
     */
    private void setOreMask(long mask) {
        oreMaskData.set(0,  (int)( mask        & 0x7FFF));
        oreMaskData.set(1,  (int)((mask >> 15) & 0x7FFF));
        oreMaskData.set(2,  (int)((mask >> 30) & 0x7FFF));
        oreMaskData.set(3,  (int)((mask >> 45) & 0x7FFF));
    }

    /**
     * Same 4×15-bit decoding as getOreMask, over cableMaskData.
     */
    public long getCableMask() {
        return (long)(cableMaskData.get(0) & 0x7FFF)
                | ((long)(cableMaskData.get(1) & 0x7FFF) << 15)
                | ((long)(cableMaskData.get(2) & 0x7FFF) << 30)
                | ((long)(cableMaskData.get(3) & 0x7FFF) << 45);
    }

    private void setCableMask(long mask) {
        cableMaskData.set(0, (int)( mask        & 0x7FFF));
        cableMaskData.set(1, (int)((mask >> 15) & 0x7FFF));
        cableMaskData.set(2, (int)((mask >> 30) & 0x7FFF));
        cableMaskData.set(3, (int)((mask >> 45) & 0x7FFF));
    }

    /**
     * Same 4×15-bit decoding as getOreMask, over fluidMaskData.
     */
    public long getFluidMask() {
        return (long)(fluidMaskData.get(0) & 0x7FFF)
                | ((long)(fluidMaskData.get(1) & 0x7FFF) << 15)
                | ((long)(fluidMaskData.get(2) & 0x7FFF) << 30)
                | ((long)(fluidMaskData.get(3) & 0x7FFF) << 45);
    }

    private void setFluidMask(long mask) {
        fluidMaskData.set(0, (int)( mask        & 0x7FFF));
        fluidMaskData.set(1, (int)((mask >> 15) & 0x7FFF));
        fluidMaskData.set(2, (int)((mask >> 30) & 0x7FFF));
        fluidMaskData.set(3, (int)((mask >> 45) & 0x7FFF));
    }

    public boolean hasBiomeModule() {
        return slots.get(0).getItem().getItem() instanceof BiomeModuleItem;
    }

    public boolean hasStructureModule() {
        return slots.get(0).getItem().getItem() instanceof StructureModuleItem;
    }

    public boolean hasFluidModule() {
        return slots.get(0).getItem().getItem() instanceof FluidModuleItem;
    }

    public boolean hasCableModule() {
        return slots.get(0).getItem().getItem() instanceof CableModuleItem;
    }

    /**
     * These return the raw synced index with no bounds check; the search methods check it against
     * the current list before use.
     */
    public int getBiomeIndex() { return biomeData.get(0); }
    public int getStructureIndex() { return structureData.get(0); }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only the server changes state; the new data values reach the client through sync.
        // Returning true marks the click as handled.
        if (player.level().isClientSide()) return false;

        // For list modules, ids 0–59 flip one bit of the active mask and id 60 selects all or
        // none.
        boolean isListModule = hasOreModule() || hasCableModule() || hasFluidModule();
        if (isListModule && id >= 0 && id <= 60) {
            // May be ItemStack.EMPTY if the hand no longer holds a scanner. The synced mask still
            // changes, but the write*Mask call then leaves the stack alone.
            ItemStack sc = findScanner(player);
            if (hasOreModule()) {
                long mask = getOreMask();
                if (id == 60) {
                    // Example with 12 groups: (1L << 12) - 1 = 4095, so bits 0–11. Id 60 clears
                    // the mask only when it equals exactly those bits; otherwise it sets all of
                    // them.
                    long allBits = (1L << ScannerItem.ORE_GROUPS.size()) - 1;
                    setOreMask(mask == allBits ? 0 : allBits);
                } else {
                    // XOR flips a single bit. Example: id 3 on mask 0b0101 gives 0b1101, and
                    // pressing it again gives 0b0101 back.
                    setOreMask(mask ^ (1L << id));
                }
                // The mask is written to the stack on every click, not only when the menu closes.
                writeOreMask(sc);
            } else if (hasCableModule()) {
                long mask = getCableMask();
                if (id == 60) {
                    long allBits = (1L << ScannerItem.CABLE_GROUPS.size()) - 1;
                    setCableMask(mask == allBits ? 0 : allBits);
                } else {
                    setCableMask(mask ^ (1L << id));
                }
                writeCableMask(sc);
            } else {
                long mask = getFluidMask();
                if (id == 60) {
                    long allBits = (1L << ScannerItem.FLUID_GROUPS.size()) - 1;
                    setFluidMask(mask == allBits ? 0 : allBits);
                } else {
                    setFluidMask(mask ^ (1L << id));
                }
                writeFluidMask(sc);
            }
            return true;
        }

        // ── Jump-to-biome/structure buttons ───────────────────────────────────
        if (id >= SEARCH_JUMP_OFFSET) {
            // Id 61 maps to index 0, id 62 to index 1, and so on. With a list module in slot 0
            // these ids fall through to return false.
            int newIdx = id - SEARCH_JUMP_OFFSET;
            if (hasBiomeModule()) {
                // The list is rebuilt from the registry and config on each click, so the index
                // refers to the current sorted order.
                int count = biomeIds(player).size();
                if (newIdx >= 0 && newIdx < count) {
                    biomeData.set(0, newIdx);
                    return true;
                }
            } else if (hasStructureModule()) {
                List<ResourceLocation> sortedIds = structureIds(player);
                if (newIdx >= 0 && newIdx < sortedIds.size()) {
                    structureData.set(0, newIdx);
                    // Unlike biomes, a structure jump also writes the chosen name onto the
                    // scanner.
                    writeStructureDisplay(findScanner(player), sortedIds, newIdx);
                    return true;
                }
            }
            return false;
        }

        // ── Browsing buttons ──────────────────────────────────────────────────
        if (hasBiomeModule()) {
            int count = biomeIds(player).size();
            // An empty list returns early, which also keeps the modulo below from dividing by
            // zero.
            if (count == 0) return false;
            int cur = biomeData.get(0);
            switch (id) {
                case 0 -> { biomeData.set(0, (cur - 1 + count) % count); return true; }
                case 1 -> { biomeData.set(0, (cur + 1) % count);         return true; }
                case 2 -> {
                    // The search runs only for a server player; id 2 reports as handled either
                    // way.
                    if (player instanceof ServerPlayer sp) searchBiome(sp);
                    return true;
                }
            }
        } else if (hasStructureModule()) {
            List<ResourceLocation> sortedIds = structureIds(player);
            int count = sortedIds.size();
            if (count == 0) return false;
            int cur = structureData.get(0);
            switch (id) {
                case 0 -> {
                    int ni = (cur - 1 + count) % count;
                    structureData.set(0, ni);
                    writeStructureDisplay(findScanner(player), sortedIds, ni); return true;
                }
                case 1 -> {
                    int ni = (cur + 1) % count;
                    structureData.set(0, ni);
                    writeStructureDisplay(findScanner(player), sortedIds, ni); return true;
                }
                case 2 -> {
                    if (player instanceof ServerPlayer sp) searchStructure(sp);
                    return true;
                }
            }
        }
        // Reached for ids the active module does not handle, such as 3–60 with a biome or
        // structure module, or any id when slot 0 is empty.
        return false;
    }

    /** The biome ids the picker lists: the config's white and black lists applied, sorted. */
    private static List<ResourceLocation> biomeIds(Player player) {
        return listedIds(player, Registries.BIOME, ScannerConfig.BIOME_WHITELIST.get(), ScannerConfig.BIOME_BLACKLIST.get());
    }

    /** The structure ids whose names the scanner lists: the config's white and black lists applied, sorted. */
    private static List<ResourceLocation> structureIds(Player player) {
        return listedIds(player, Registries.STRUCTURE, ScannerConfig.STRUCTURE_WHITELIST.get(), ScannerConfig.STRUCTURE_BLACKLIST.get());
    }

    /**
     * An empty whitelist admits every id; a blacklisted id is excluded even if it is also
     * whitelisted. Sorting compares the full "namespace:path" string, so ids group by namespace,
     * e.g. "minecraft:plains" comes before "minecraft:swamp". Indices stored in the data values
     * refer to this order.
     */
    private static List<ResourceLocation> listedIds(Player player, ResourceKey<? extends Registry<?>> registry,
                                                    List<? extends String> whitelist, List<? extends String> blacklist) {
        return player.level().registryAccess().registryOrThrow(registry).keySet().stream()
                .filter(id -> (whitelist.isEmpty() || whitelist.contains(id.toString())) && !blacklist.contains(id.toString()))
                .sorted(Comparator.comparing(ResourceLocation::toString))
                .collect(Collectors.toList());
    }

    /** Called server-side when a structure module is placed in slot 0. */
    private void onStructureModuleInserted() {
        // The display is written before the names. The second read-back of custom data keeps the
        // display keys the first write added.
        ItemStack scanner = findScanner(player);
        if (scanner.isEmpty()) return;
        List<ResourceLocation> sortedIds = structureIds(player);
        writeStructureDisplay(scanner, sortedIds, 0);
        // All formatted names joined by newlines; an empty list yields an empty string.
        String allNames = sortedIds.stream().map(ScannerMenu::formatName).collect(Collectors.joining("\n"));
        CustomData afterWrite = scanner.get(DataComponents.CUSTOM_DATA);
        CompoundTag nameTag = afterWrite != null ? afterWrite.copyTag() : new CompoundTag();
        nameTag.putString("structureNames", allNames);
        scanner.set(DataComponents.CUSTOM_DATA, CustomData.of(nameTag));
    }

    /**
     * Server-side biome search for the currently selected index.
     */
    private void searchBiome(ServerPlayer player) {
        ItemStack scanner = findScanner(player);
        if (scanner.isEmpty()) return;

        ScannerEnergyStorage energy = new ScannerEnergyStorage(scanner);
        // Scanning is free when the scanner item reports free scanning or upgrade slot 2 holds a
        // creative energy module. Otherwise SCAN_COST is consumed, and when it cannot be, the
        // action-bar message shows the stored amount and the cost.
        boolean free = (scanner.getItem() instanceof ScannerItem si && si.isFreeScanning())
                || upgradeContainer.getItem(2).getItem() instanceof CreativeEnergyModuleItem;
        if (!free) {
            if (!energy.consume(ScannerEnergyStorage.SCAN_COST)) {
                player.displayClientMessage(Component.translatable("sonar.msg.not_enough_energy", energy.getEnergyStored(), ScannerEnergyStorage.SCAN_COST).withStyle(s -> s.withColor(0x55FF55)), true);
                return;
            }
        }

        ServerLevel level = (ServerLevel) player.level();
        List<ResourceLocation> sortedIds = biomeIds(player);

        int idx = biomeData.get(0);
        // An index outside the current list, for example after the config changes, ends the search
        // without writing a result.
        if (idx < 0 || idx >= sortedIds.size()) return;

        ResourceLocation biomeId = sortedIds.get(idx);
        ResourceKey<Biome> biomeKey = ResourceKey.create(Registries.BIOME, biomeId);
        BlockPos origin = player.blockPosition();
        // Searches horizontally within 6400 blocks of the player, sampling every 32 blocks, for a
        // biome matching the key. The true argument asks for the closest match. A null result
        // means none was found.
        Pair<BlockPos, Holder<Biome>> result = level.getChunkSource().getGenerator()
                .getBiomeSource().findBiomeHorizontal(
                        origin.getX(), origin.getY(), origin.getZ(),
                        6400, 32, h -> h.is(biomeKey),
                        level.random, true, level.getChunkSource().randomState().sampler());

        String name = formatName(biomeId);
        // The result is stored under the biome keys; a miss still records the name, with found =
        // false.
        saveResult(scanner, "lastBiomeName", "lastBiomeFound", "lastBiomeX", "lastBiomeZ",
                name, result != null ? result.getFirst() : null, origin);
        // A null excluded player means every nearby player hears the sound, including the
        // searcher.
        level.playSound(null, player.blockPosition(), ModSounds.SCANNER_BIOME.get(), SoundSource.PLAYERS, 0.9f, 0.8f);
    }

    /**
     * Server-side structure search; charging and index checks follow the same steps as
     * searchBiome.
     */
    private void searchStructure(ServerPlayer player) {
        ItemStack scanner = findScanner(player);
        if (scanner.isEmpty()) return;

        ScannerEnergyStorage energy = new ScannerEnergyStorage(scanner);
        boolean free = (scanner.getItem() instanceof ScannerItem si && si.isFreeScanning())
                || upgradeContainer.getItem(2).getItem() instanceof CreativeEnergyModuleItem;
        if (!free) {
            if (!energy.consume(ScannerEnergyStorage.SCAN_COST)) {
                player.displayClientMessage(Component.translatable("sonar.msg.not_enough_energy", energy.getEnergyStored(), ScannerEnergyStorage.SCAN_COST).withStyle(s -> s.withColor(0x55FF55)), true);
                return;
            }
        }

        ServerLevel level = (ServerLevel) player.level();
        List<ResourceLocation> sortedIds = structureIds(player);

        int idx = structureData.get(0);
        if (idx < 0 || idx >= sortedIds.size()) return;

        ResourceLocation structureId = sortedIds.get(idx);
        ResourceKey<Structure> structureKey = ResourceKey.create(Registries.STRUCTURE, structureId);
        BlockPos origin = player.blockPosition();

        Optional<Holder.Reference<Structure>> holderOpt = level.registryAccess()
                .registryOrThrow(Registries.STRUCTURE).getHolder(structureKey);
        // If the key is not in the structure registry, the search stops without writing a result.
        if (holderOpt.isEmpty()) return;

        // Wraps the single structure holder so the generator searches for that one structure only.
        HolderSet<Structure> holderSet = HolderSet.direct(holderOpt.get());

        // Search on Chunk Generator (radius of 100 chunks)
        Pair<BlockPos, Holder<Structure>> result = level.getChunkSource().getGenerator()
                .findNearestMapStructure(level, holderSet, origin, 100, false);

        String name = formatName(structureId);
        saveResult(scanner, "lastStructureName", "lastStructureFound", "lastStructureX", "lastStructureZ",
                name, result != null ? result.getFirst() : null, origin);
        // Reuses the biome scan sound.
        level.playSound(null, player.blockPosition(), ModSounds.SCANNER_BIOME.get(), SoundSource.PLAYERS, 0.9f, 0.8f);
    }

    /**
     * The custom data is copied, changed and set back. A zero mask removes "oreFilter" instead of
     * storing 0; all other keys are kept.
     */
    private void writeOreMask(ItemStack scanner) {
        if (scanner.isEmpty()) return;
        CustomData existing = scanner.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = existing != null ? existing.copyTag() : new CompoundTag();
        long mask = getOreMask();
        if (mask == 0) tag.remove("oreFilter");
        else           tag.putLong("oreFilter", mask);
        scanner.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Same write pattern as writeOreMask, under "cableFilter".
     */
    private void writeCableMask(ItemStack scanner) {
        if (scanner.isEmpty()) return;
        CustomData existing = scanner.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = existing != null ? existing.copyTag() : new CompoundTag();
        long mask = getCableMask();
        if (mask == 0) tag.remove("cableFilter");
        else           tag.putLong("cableFilter", mask);
        scanner.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Same write pattern as writeOreMask, under "fluidFilter".
     */
    private void writeFluidMask(ItemStack scanner) {
        if (scanner.isEmpty()) return;
        CustomData existing = scanner.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = existing != null ? existing.copyTag() : new CompoundTag();
        long mask = getFluidMask();
        if (mask == 0) tag.remove("fluidFilter");
        else           tag.putLong("fluidFilter", mask);
        scanner.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /** Writes the currently browsed structure name to the scanner. */
    private static void writeStructureDisplay(ItemStack scanner, List<ResourceLocation> sortedIds, int idx) {
        // Does nothing for an empty stack or list. An index past the end is clamped to the last
        // entry, e.g. idx 9 with 4 ids uses index 3.
        if (scanner.isEmpty() || sortedIds.isEmpty()) return;
        ResourceLocation id = sortedIds.get(Math.min(idx, sortedIds.size() - 1));
        CustomData existing = scanner.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = existing != null ? existing.copyTag() : new CompoundTag();
        tag.putString("displayStructureName", formatName(id));
        tag.putString("displayStructureNamespace", id.getNamespace());
        scanner.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Always sets the name and found flag. X and Z are written only on a hit, so after a miss any
     * earlier X and Z keys stay as they were. Y is not stored.
     */
    private static void saveResult(ItemStack scanner, String nameKey, String foundKey,
                                   String xKey, String zKey, String name,
                                   BlockPos resultPos, BlockPos origin) {
        CustomData currentData = scanner.get(DataComponents.CUSTOM_DATA);
        CompoundTag tag = currentData != null ? currentData.copyTag() : new CompoundTag();
        tag.putString(nameKey, name);
        tag.putBoolean(foundKey, resultPos != null);
        if (resultPos != null) {
            tag.putInt(xKey, resultPos.getX());
            tag.putInt(zKey, resultPos.getZ());
        }
        scanner.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Uses only the path, dropping the namespace. Words split on underscores are capitalised and
     * joined with spaces, e.g. "minecraft:ancient_city" becomes "Ancient City". An empty piece
     * from a doubled underscore becomes "", which leaves a double space.
     */
    private static String formatName(ResourceLocation id) {
        return Arrays.stream(id.getPath().split("_"))
                .map(s -> s.isEmpty() ? "" : Character.toUpperCase(s.charAt(0)) + s.substring(1))
                .collect(Collectors.joining(" "));
    }

    /**
     * Returns ItemStack.EMPTY when the hand holds something else, so callers can test isEmpty()
     * instead of the item type.
     */
    private ItemStack findScanner(Player player) {
        ItemStack s = player.getItemInHand(hand);
        return s.getItem() instanceof ScannerItem ? s : ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        ItemStack held = player.getItemInHand(hand);
        return !held.isEmpty() && held.getItem() instanceof ScannerItem;
    }

    @Override
    public void removed(Player player) {
        // The client stops after super.removed. On the server the upgrades are saved to the held
        // scanner, or dropped at the player's feet if the hand no longer holds one, so the items
        // are not lost.
        super.removed(player);
        if (player.level().isClientSide()) return;
        ItemStack scanner = player.getItemInHand(hand);
        if (!scanner.isEmpty() && scanner.getItem() instanceof ScannerItem) {
            saveUpgrades(scanner);
        } else {
            // Scanner was consumed/gone — drop any loaded upgrades
            Containers.dropContents(
                    player.level(), player.blockPosition(), upgradeContainer);
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = slots.get(slotIndex);
        if (slot != null && slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            result = slotStack.copy();

            if (slotIndex < UPGRADE_SLOTS) {
                if (!moveItemStackTo(slotStack, INV_START, TOTAL_SLOTS, true)) return ItemStack.EMPTY;
            } else {
                if (slotStack.getItem() instanceof ScanModuleItem
                        || slotStack.getItem() instanceof BiomeModuleItem
                        || slotStack.getItem() instanceof StructureModuleItem
                        || slotStack.getItem() instanceof CableModuleItem
                        || slotStack.getItem() instanceof FluidModuleItem) {

                    if (!moveItemStackTo(slotStack, 0, 1, false) && !moveItemStackTo(slotStack, 3, UPGRADE_SLOTS, false)) return ItemStack.EMPTY;
                } else if (slotStack.getItem() instanceof ScannerUpgradeItem) {
                    if (!moveItemStackTo(slotStack, 1, 2, false) && !moveItemStackTo(slotStack, 3, UPGRADE_SLOTS, false)) return ItemStack.EMPTY;
                } else if (slotStack.getItem() instanceof BatteryModuleItem
                        || slotStack.getItem() instanceof CreativeEnergyModuleItem) {
                    if (!moveItemStackTo(slotStack, 2, 3, false) && !moveItemStackTo(slotStack, 3, UPGRADE_SLOTS, false)) return ItemStack.EMPTY;
                } else {
                    if (slotIndex < HOTBAR_START) {
                        if (!moveItemStackTo(slotStack, HOTBAR_START, TOTAL_SLOTS, false)) return ItemStack.EMPTY;
                    } else {
                        if (!moveItemStackTo(slotStack, INV_START, HOTBAR_START, false)) return ItemStack.EMPTY;
                    }
                }
            }

            // slotStack was changed in place by moveItemStackTo; an emptied slot is cleared,
            // otherwise marked changed.
            if (slotStack.isEmpty()) slot.set(ItemStack.EMPTY);
            else slot.setChanged();
            // An unchanged count means nothing moved. Returning EMPTY then stops the caller from
            // repeating the move.
            if (slotStack.getCount() == result.getCount()) return ItemStack.EMPTY;
            slot.onTake(player, slotStack);
        }
        return result;
    }

    private void loadUpgrades(ItemStack scanner) {
        // Stacks with no custom data leave every slot empty and every mask 0.
        CustomData customData = scanner.get(DataComponents.CUSTOM_DATA);
        if (customData == null) return;
        CompoundTag tag = customData.copyTag();

        // ── Slot 0: module ────────────────────────────────────────────────────
        if (tag.getBoolean("scanModule"))
            upgradeContainer.setItem(0, new ItemStack(ModItems.SCAN_MODULE.get()));
        else if (tag.getBoolean("fluidModule"))
            upgradeContainer.setItem(0, new ItemStack(ModItems.FLUID_MODULE.get()));
        else if (tag.getBoolean("cableModule"))
            upgradeContainer.setItem(0, new ItemStack(ModItems.CABLE_MODULE.get()));
        else if (tag.getBoolean("biomeModule"))
            upgradeContainer.setItem(0, new ItemStack(ModItems.BIOME_MODULE.get()));
        else if (tag.getBoolean("structureModule")) {
            upgradeContainer.setItem(0, new ItemStack(ModItems.STRUCTURE_MODULE.get()));
            // Re-populate structureNames
            List<ResourceLocation> sortedIds = structureIds(player);
            writeStructureDisplay(scanner, sortedIds, 0);
            String allNames = sortedIds.stream().map(ScannerMenu::formatName).collect(Collectors.joining("\n"));
            CustomData afterWrite = scanner.get(DataComponents.CUSTOM_DATA);
            CompoundTag nameTag = afterWrite != null ? afterWrite.copyTag() : new CompoundTag();
            nameTag.putString("structureNames", allNames);
            scanner.set(DataComponents.CUSTOM_DATA, CustomData.of(nameTag));
        }

        // ── Slot 1: range upgrade ─────────────────────────────────────────────
        if (tag.contains("upgrade0")) {
            // Only levels 1–3 produce an item; any other stored level leaves slot 1 empty.
            ItemStack item = levelToStack(tag.getInt("upgrade0"));
            if (!item.isEmpty()) upgradeContainer.setItem(1, item);
        }

        // ── Slot 2: battery or creative module ───────────────────────────────
        if (tag.contains("batteryModule")) {
            // A "batteryModule" level takes precedence over the creative flag. Levels outside 1–3
            // leave slot 2 empty.
            ItemStack item = battLevelToStack(tag.getInt("batteryModule"));
            if (!item.isEmpty()) upgradeContainer.setItem(2, item);
        } else if (tag.getBoolean("creativeEnergyModule")) {
            upgradeContainer.setItem(2, new ItemStack(ModItems.CREATIVE_ENERGY_MODULE.get()));
        }

        // ── Ore / cable / fluid masks ──────────────────────────────────────────
        if (tag.contains("oreFilter"))   setOreMask(tag.getLong("oreFilter"));
        if (tag.contains("cableFilter")) setCableMask(tag.getLong("cableFilter"));
        if (tag.contains("fluidFilter")) setFluidMask(tag.getLong("fluidFilter"));

        // ── Slots 3–7: general storage ────────────────────────────────────────
        for (int i = 0; i < 5; i++) {
            String key = "storageSlot" + i;
            // Tag type 10 is the NBT compound type. parseOptional yields an empty stack for data
            // it cannot read, and such slots stay empty.
            if (tag.contains(key, 10)) {
                ItemStack item = ItemStack.parseOptional(player.registryAccess(), tag.getCompound(key));
                if (!item.isEmpty()) upgradeContainer.setItem(3 + i, item);
            }
        }
    }

    private void saveUpgrades(ItemStack scanner) {
        CustomData existing = scanner.get(DataComponents.CUSTOM_DATA);
        // Keys not in the scrub list, such as the last search results and display names, pass
        // through unchanged.
        CompoundTag tag = existing != null ? existing.copyTag() : new CompoundTag();

        // Scrub all upgrade keys
        for (String k : new String[]{"scanModule","cableModule","fluidModule",
                                      "biomeModule","structureModule","upgradeLevel",
                                      "upgrade0","upgrade1","batteryModule","creativeEnergyModule",
                                      "storageSlot0","storageSlot1","storageSlot2","storageSlot3","storageSlot4",
                                      "structureNames","oreFilter","cableFilter","fluidFilter"})
            tag.remove(k);

        // Slot 0 — module
        ItemStack slot0 = upgradeContainer.getItem(0);
        // At most one module flag is written, matching the order of the checks in loadUpgrades.
        if      (slot0.getItem() instanceof ScanModuleItem)  tag.putBoolean("scanModule",  true);
        else if (slot0.getItem() instanceof FluidModuleItem) tag.putBoolean("fluidModule", true);
        else if (slot0.getItem() instanceof CableModuleItem) tag.putBoolean("cableModule", true);
        else if (slot0.getItem() instanceof BiomeModuleItem) tag.putBoolean("biomeModule", true);
        else if (slot0.getItem() instanceof StructureModuleItem) tag.putBoolean("structureModule", true);

        // Slot 1 — range upgrade
        ItemStack range = upgradeContainer.getItem(1);
        // Stores the upgrade's level under "upgrade0"; loadUpgrades turns only levels 1–3 back
        // into items.
        if (!range.isEmpty() && range.getItem() instanceof ScannerUpgradeItem su)
            tag.putInt("upgrade0", su.getLevel());

        // Slot 2 — battery or creative module
        ItemStack batt = upgradeContainer.getItem(2);
        // A battery module stores its level; a creative module stores a flag instead. Both are
        // read back in loadUpgrades.
        if (!batt.isEmpty() && batt.getItem() instanceof BatteryModuleItem bm)
            tag.putInt("batteryModule", bm.getLevel());
        else if (!batt.isEmpty() && batt.getItem() instanceof CreativeEnergyModuleItem)
            tag.putBoolean("creativeEnergyModule", true);

        // Slots 3–7 — general storage
        for (int i = 0; i < 5; i++) {
            ItemStack stored = upgradeContainer.getItem(3 + i);
            // Each stored stack is saved in full as a compound with registry access, the form
            // loadUpgrades parses back.
            if (!stored.isEmpty())
                tag.put("storageSlot" + i, stored.save(player.registryAccess()));
        }

        // Zero masks are left out, the same rule write*Mask follows while the menu is open.
        long oreMask = getOreMask();
        if (oreMask != 0) tag.putLong("oreFilter", oreMask);
        long cableMask = getCableMask();
        if (cableMask != 0) tag.putLong("cableFilter", cableMask);
        long fluidMask = getFluidMask();
        if (fluidMask != 0) tag.putLong("fluidFilter", fluidMask);

        // If nothing is left after scrubbing and rewriting, the custom data component is removed
        // instead of set to an empty tag.
        if (tag.isEmpty()) scanner.remove(DataComponents.CUSTOM_DATA);
        else scanner.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Maps a stored range-upgrade level to a new single item; unknown levels give ItemStack.EMPTY.
     */
    private static ItemStack levelToStack(int level) {
        return switch (level) {
            case 1 -> new ItemStack(ModItems.UPGRADE_1.get());
            case 2 -> new ItemStack(ModItems.UPGRADE_2.get());
            case 3 -> new ItemStack(ModItems.UPGRADE_3.get());
            default -> ItemStack.EMPTY;
        };
    }

    /**
     * Maps a stored battery level to a new single item; unknown levels give ItemStack.EMPTY.
     */
    private static ItemStack battLevelToStack(int level) {
        return switch (level) {
            case 1 -> new ItemStack(ModItems.BATTERY_1.get());
            case 2 -> new ItemStack(ModItems.BATTERY_2.get());
            case 3 -> new ItemStack(ModItems.BATTERY_3.get());
            default -> ItemStack.EMPTY;
        };
    }
}
