/*
 * Uses scanners with prepared custom data on blocks and fluids placed in a fresh level. The tests
 * then check the highlight map, the stored energy, the sounds and the messages. Blocks sit along
 * the x axis at y=64, z=0, so range checks come down to distances along x. Group maps and config
 * values are static, so each test rebuilds the groups before it runs and resets both after it.
 */
package com.example.scannermod;

import static com.example.scannermod.Scanners.bit;
import static com.example.scannermod.Scanners.data;
import static com.example.scannermod.Scanners.scanner;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.scannermod.client.ScanHighlight;
import com.example.scannermod.config.ScannerConfig;
import com.example.scannermod.item.ScannerItem;
import com.example.testmod.TestMod;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ScannerUseTest {
    private Game game;

    @BeforeEach
    void newWorld() {
        game = new Game();
        ScanHighlight.set(Map.of());
        ScannerItem.initOreGroups();
        ScannerItem.initCableGroups();
        ScannerItem.initFluidGroups();
    }

    @AfterEach
    void defaultConfig() throws ReflectiveOperationException {
        ScannerConfig.SONAR_ENERGY_CAPACITY.set(null);
        ScannerConfig.SONAR_SCAN_RANGE.set(null);
        ScannerConfig.BATTERY_CAPACITY.set(null);
        ScannerConfig.ORE_BLACKLIST.set(null);
        // Leaves the group maps empty with their flags cleared, so the next setup builds them
        // again.
        Scanners.forgetGroups();
    }

    private void place(int x, String block) {
        game.serverLevel.setBlock(new BlockPos(x, 64, 0), BuiltInRegistries.BLOCK.get(ResourceLocation.parse(block)).defaultBlockState());
    }

    private static BlockPos at(int x) { return new BlockPos(x, 64, 0); }

    private void cooldown() {
        // 40 ticks outlast the scan's cooldown, so the next use scans again.
        for (int i = 0; i < 40; i++) game.tick();
    }

    @Test
    void oreScanHighlightsTheChosenOresInRangeAndTheUpgradeWidensIt() {
        place(3, "minecraft:iron_ore");
        place(4, "minecraft:diamond_ore");
        place(20, "minecraft:deepslate_gold_ore");
        // Only the iron and gold groups are chosen; the diamond at x=4 is in range but filtered
        // out.
        long filter = bit(ScannerItem.ORE_GROUPS, "Iron Ore") | bit(ScannerItem.ORE_GROUPS, "Gold Ore");
        ItemStack stack = game.hold(scanner(ModItems.SCANNER.get(), t -> {
            t.putBoolean("scanModule", true);
            t.putLong("oreFilter", filter);
            t.putInt("energy", 20000);
        }));

        game.use();
        // Only the iron at x=3 is found: the gold at x=20 lies beyond the base range of 16.
        assertEquals(Set.of(at(3)), ScanHighlight.get().keySet());
        assertArrayEquals(ScannerItem.ORE_COLORS.get(ResourceLocation.parse("minecraft:iron_ore")), ScanHighlight.get().get(at(3)));
        // One scan costs 5000, as 20000 - 15000 shows.
        assertEquals(15000, data(stack).getInt("energy"));
        assertEquals(List.of(ModSounds.SCANNER_SCAN.get()), game.serverLevel.sounds);

        game.use(); // cooling down: nothing happens
        assertEquals(15000, data(stack).getInt("energy"));

        cooldown();
        CompoundTag upgraded = data(stack);
        upgraded.putInt("upgrade0", 2); // 16 x 2.0
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(upgraded));
        // A range of 32 now reaches x=20, so the gold ore is found as well.
        game.use();
        assertEquals(Set.of(at(3), at(20)), ScanHighlight.get().keySet());

        cooldown();
        ScannerConfig.SONAR_SCAN_RANGE.set(4); // 4 x 2.0 = 8
        game.use();
        // A range of 8 keeps x=3 but loses x=20.
        assertEquals(Set.of(at(3)), ScanHighlight.get().keySet());
    }

    @Test
    void cableScanFindsOtherModsCablesOfTheChosenGroupsColouredByKeyword() {
        place(2, "testmod:copper_cable");
        place(3, "testmod:gold_cable");
        place(4, "testmod:item_duct");
        game.hold(scanner(ModItems.SCANNER.get(), t -> {
            t.putBoolean("cableModule", true);
            // Only the Testmod Cable group is chosen, and the item_duct at x=4 is not found.
            t.putLong("cableFilter", bit(ScannerItem.CABLE_GROUPS, "Testmod Cable"));
            t.putInt("energy", 5000);
        }));
        game.use();
        assertEquals(Set.of(at(2), at(3)), ScanHighlight.get().keySet());
        // The copper cable's highlight colour is the fixed triple 1.0, 0.85, 0.0.
        assertArrayEquals(new float[]{1.0f, 0.85f, 0.0f}, ScanHighlight.get().get(at(2)));
        // Only copper_cable is recorded as an icon item, although the gold cable was found too.
        assertEquals(List.of(ResourceLocation.parse("testmod:copper_cable")), List.of(ScannerItem.CABLE_ICON_ITEMS.values().toArray()));
    }

    @Test
    void fluidScanFindsTheChosenStillFluidsColouredByKind() {
        // Still water, still crude oil, flowing crude oil and still lava are placed at x=1 to 4.
        game.serverLevel.setFluid(at(1), Fluids.WATER);
        game.serverLevel.setFluid(at(2), TestMod.CRUDE_OIL.get());
        game.serverLevel.setFluid(at(3), TestMod.FLOWING_CRUDE_OIL.get());
        game.serverLevel.setFluid(at(4), Fluids.LAVA);
        game.hold(scanner(ModItems.SCANNER.get(), t -> {
            t.putBoolean("fluidModule", true);
            t.putLong("fluidFilter", bit(ScannerItem.FLUID_GROUPS, "Water") | bit(ScannerItem.FLUID_GROUPS, "Testmod Crude Oil"));
            t.putInt("energy", 5000);
        }));
        game.use();
        // The flowing crude oil at x=3 is skipped although its kind is chosen, and lava is not
        // chosen at all.
        assertEquals(Set.of(at(1), at(2)), ScanHighlight.get().keySet());
        assertArrayEquals(new float[]{0.1f, 0.4f, 1.0f}, ScanHighlight.get().get(at(1)));
        assertArrayEquals(new float[]{0.15f, 0.12f, 0.08f}, ScanHighlight.get().get(at(2)));
    }

    @Test
    void chargerFillsUpToTheConfiguredCapacityAndNothingComesOut() {
        ScannerConfig.SONAR_ENERGY_CAPACITY.set(20000);
        ScannerConfig.BATTERY_CAPACITY.set(List.of(30000, 60000, 90000));
        // Base 20000 plus battery tier 1's 30000 gives a capacity of 50000.
        ItemStack stack = scanner(ModItems.SCANNER.get(), t -> t.putInt("batteryModule", 1));
        IEnergyStorage energy = stack.getCapability(Capabilities.EnergyStorage.ITEM);

        // A simulated receive of 80000 accepts the 50000 that fits but stores nothing.
        assertEquals(50000, energy.receiveEnergy(80000, true));
        assertEquals(0, energy.getEnergyStored());
        assertEquals(50000, energy.receiveEnergy(80000, false));
        // Nothing can be extracted from the scanner.
        assertEquals(0, energy.extractEnergy(1000, false));
        assertEquals(50000, data(stack).getInt("energy"));
        assertEquals(List.of("S.O.N.A.R. Scanner", "50000/50000FE"), tooltip(stack));

        CompoundTag half = data(stack);
        half.putInt("energy", 25000);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(half));
        GuiGraphics gui = new GuiGraphics();
        gui.renderItem(stack, 0, 0);
        assertEquals("7", gui.drawn.get(1).text()); // 13 x 25000/50000, rounded

        ItemStack creative = scanner(ModItems.SCANNER.get(), t -> t.putBoolean("creativeEnergyModule", true));
        // With the creative energy module, both the stored amount and the capacity read ∞.
        assertEquals(List.of("S.O.N.A.R. Scanner", "∞/∞FE"), tooltip(creative));
    }

    private static List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream().map(c -> c.getString()).toList();
    }

    @Test
    void notEnoughEnergyTellsTheStoredAndNeededEnergyAndScansNothing() {
        place(2, "minecraft:iron_ore");
        ItemStack stack = game.hold(scanner(ModItems.SCANNER.get(), t -> {
            t.putBoolean("scanModule", true);
            t.putLong("oreFilter", bit(ScannerItem.ORE_GROUPS, "Iron Ore"));
            t.putInt("energy", 1000);
        }));
        game.use();
        // 5000 is the cost of one scan, shown against the 1000 stored.
        assertEquals("Not enough energy: 1000 / 5000 FE", game.serverPlayer.messages.get(0).getString());
        assertTrue(ScanHighlight.get().isEmpty());
        // Nothing is charged and no cooldown starts, so the player can retry at once.
        assertEquals(1000, data(stack).getInt("energy"));
        assertFalse(game.player.getCooldowns().isOnCooldown(ModItems.SCANNER.get()));
    }

    @Test
    void withoutAModuleTheScannerSaysSo() {
        game.hold(new ItemStack(ModItems.SCANNER.get()));
        game.use();
        // A scanner with no module flags only reports this message.
        assertEquals(List.of("No module installed"), game.player.messages.stream().map(c -> c.getString()).toList());
    }

    @Test
    void theCreativeScannerAndTheCreativeEnergyModuleScanWithoutEnergy() {
        place(2, "minecraft:coal_ore");
        long coal = bit(ScannerItem.ORE_GROUPS, "Coal Ore");
        for (ItemStack stack : new ItemStack[]{
                scanner(ModItems.CREATIVE_SCANNER.get(), t -> { t.putBoolean("scanModule", true); t.putLong("oreFilter", coal); }),
                scanner(ModItems.SCANNER.get(), t -> { t.putBoolean("scanModule", true); t.putLong("oreFilter", coal); t.putBoolean("creativeEnergyModule", true); })}) {
            // Cleared on each pass so that the second stack's result cannot be masked by the
            // first's.
            ScanHighlight.set(Map.of());
            game.hold(stack);
            game.use();
            assertEquals(Set.of(at(2)), ScanHighlight.get().keySet());
            // No energy key was written and none is taken; getInt reads a missing key as 0.
            assertEquals(0, data(stack).getInt("energy"));
            cooldown();
        }
    }

    @Test
    void afterARestartTheSavedFilterAndTheOreListsApplyWithoutOpeningTheMenu() throws ReflectiveOperationException {
        place(2, "testmod:tin_ore");
        place(3, "minecraft:redstone_ore");
        place(4, "minecraft:deepslate_redstone_ore");
        // The bits are taken from the group order before the reset. The scan passes only if
        // rebuilding keeps Tin Ore and Redstone Ore at the same positions.
        long filter = bit(ScannerItem.ORE_GROUPS, "Tin Ore") | bit(ScannerItem.ORE_GROUPS, "Redstone Ore");
        // Blacklisting the plain redstone ore leaves its deepslate form in the Redstone Ore group.
        ScannerConfig.ORE_BLACKLIST.set(List.of("minecraft:redstone_ore"));
        Scanners.forgetGroups();
        // The menu is never opened, so the groups are built by this use.
        game.hold(scanner(ModItems.CREATIVE_SCANNER.get(), t -> { t.putBoolean("scanModule", true); t.putLong("oreFilter", filter); }));
        game.use();
        // The tin at x=2 and the deepslate redstone at x=4 are found; the blacklisted redstone ore
        // at x=3 is not.
        assertEquals(Set.of(at(2), at(4)), ScanHighlight.get().keySet());
    }
}
