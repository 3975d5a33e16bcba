/*
 * Drives the scanner's menu and screen by clicks at screen coordinates. Items are given to
 * inventory slots and the menu is opened by sneak-use. The tests check which slots accept which
 * modules, what closing saves onto the scanner stack, how the ore, cable and fluid pickers build a
 * filter mask, and what the screen draws. Menu slots 0 to 3 are the scanner's module, upgrade,
 * battery and storage slots. Menu slot 8 shows inventory slot 9, and menu slot 35 holds the
 * scanner in hotbar slot 0.
 */
package com.example.scannermod;

import static com.example.scannermod.Scanners.bit;
import static com.example.scannermod.Scanners.data;
import static com.example.scannermod.Scanners.openMenu;
import static com.example.scannermod.Scanners.scanner;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.scannermod.config.ScannerConfig;
import com.example.scannermod.item.ScannerItem;
import com.example.scannermod.menu.ScannerMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics.Drawn;
import net.minecraft.client.main.Game;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ScannerMenuTest {
    // the scanner screen is centred in the 480x320 window
    private static final int LEFT = 152, TOP = 22;
    private Game game;
    private ItemStack scanner;

    @BeforeEach
    void newWorld() {
        game = new Game();
        // The scanner starts in hotbar slot 0 with zero stored energy; the removal test relies on
        // that slot.
        scanner = game.hold(scanner(ModItems.SCANNER.get(), t -> t.putInt("energy", 0)));
    }

    @AfterEach
    void defaultConfig() {
        // Config values are static, so each one changed by a test is set back to null afterwards.
        ScannerConfig.BATTERY_CAPACITY.set(null);
    }

    private void give(int inventorySlot, Item item) { game.player.getInventory().setItem(inventorySlot, new ItemStack(item)); }

    private ScannerMenu menu() { return ((ScannerMenu) game.player.containerMenu); }

    private void clickSlot(int menuSlot) {
        Slot slot = menu().slots.get(menuSlot);
        // A slot's x and y are the top-left of a 16-pixel slot relative to the screen, so adding
        // LEFT, TOP and 8 clicks its centre.
        game.click(LEFT + slot.x + 8, TOP + slot.y + 8);
    }

    private Item inSlot(int menuSlot) { return menu().slots.get(menuSlot).getItem().getItem(); }

    private List<String> texts() { return game.frame().gui().stream().filter(d -> d.kind().equals("text")).map(Drawn::text).toList(); }

    /**
     * Rows are 18 pixels tall and start 28 pixels below TOP, and the extra 9 aims at a row's
     * middle. Row 2, for example, is clicked at TOP + 73.
     */
    private void clickRow(int row) { game.click(LEFT + 40, TOP + 28 + 9 + 18 * row); }

    /**
     * The CHOOSE button opens the picker.
     */
    private void choose() { game.click(LEFT + 60, TOP + 80); }

    /**
     * The SELECT button applies the picker's choice and saves it onto the stack.
     */
    private void select() { game.click(LEFT + 160, TOP + 10); }

    /**
     * The search field takes the text typed afterwards.
     */
    private void search() { game.click(LEFT + 20, TOP + 12); }

    @Test
    void closingSavesTheSlotsOntoTheScannerAndOpeningRestoresThem() {
        give(9, ModItems.SCAN_MODULE.get());
        give(10, ModItems.UPGRADE_2.get());
        give(11, ModItems.BATTERY_1.get());
        give(12, ModItems.FLUID_MODULE.get());
        openMenu(game);
        // Before any module is installed, the last text line is the prompt NO MODULE.
        assertEquals("NO MODULE", texts().get(texts().size() - 1));
        // Each pair picks an item up from inventory slots 9 to 12 (menu 8 to 11) and drops it into
        // scanner slots 0 to 3.
        for (int[] move : new int[][]{{8, 0}, {9, 1}, {10, 2}, {11, 3}}) {
            clickSlot(move[0]);
            clickSlot(move[1]);
        }
        assertEquals("CHOOSE ORE", texts().get(texts().size() - 1));
        // Key 256 closes the screen, and closing is what writes the slots onto the stack, so the
        // saved data is read only after it.
        game.key(256);
        assertNull(game.mc.screen);
        CompoundTag saved = data(scanner);
        assertTrue(saved.getBoolean("scanModule"));
        // upgrade0 holds the upgrade's tier (2 for UPGRADE_2) and batteryModule the battery's
        // tier; the storage slot keeps its item by id.
        assertEquals(2, saved.getInt("upgrade0"));
        assertEquals(1, saved.getInt("batteryModule"));
        assertEquals("sonar:fluid_module", saved.getCompound("storageSlot0").getString("id"));
        // The module moved into the scanner rather than being copied, so its inventory slot is now
        // empty.
        assertTrue(game.player.getInventory().getItem(9).isEmpty());

        // Reopening reads the saved data back into the four scanner slots.
        openMenu(game);
        assertEquals(List.of(ModItems.SCAN_MODULE.get(), ModItems.UPGRADE_2.get(), ModItems.BATTERY_1.get(), ModItems.FLUID_MODULE.get()),
                List.of(inSlot(0), inSlot(1), inSlot(2), inSlot(3)));
    }

    @Test
    void slotsTakeOnlyTheirKindAndShiftClickRoutesByKind() {
        give(9, ModItems.UPGRADE_1.get());
        give(10, ModItems.CABLE_MODULE.get());
        give(11, ModItems.BIOME_MODULE.get());
        give(12, ModItems.CREATIVE_ENERGY_MODULE.get());
        give(13, Items.FILLED_MAP);
        openMenu(game);
        clickSlot(8);
        clickSlot(0); // an upgrade does not go in the module slot
        // The rejected upgrade stays on the cursor, which the next click drops back into slot 8.
        assertEquals(Items.AIR, inSlot(0));
        clickSlot(8); // put it back
        assertEquals(ModItems.UPGRADE_1.get(), inSlot(8));

        game.holdShift(true);
        // Shift-clicks go in order over the upgrade, cable module, biome module, creative energy
        // module and filled map.
        for (int slot = 8; slot <= 12; slot++) clickSlot(slot);
        // The cable module fills module slot 0 first, so the biome module after it lands in
        // storage slot 3. The creative energy module goes to battery slot 2.
        assertEquals(List.of(ModItems.CABLE_MODULE.get(), ModItems.UPGRADE_1.get(), ModItems.CREATIVE_ENERGY_MODULE.get(), ModItems.BIOME_MODULE.get()),
                List.of(inSlot(0), inSlot(1), inSlot(2), inSlot(3)));
        // Hotbar slot 0 holds the scanner, so the first free hotbar slot is menu slot 36.
        assertEquals(Items.FILLED_MAP, inSlot(35 + 1)); // inventory row to the hotbar's first free slot
        clickSlot(0); // and back to the inventory
        assertEquals(Items.AIR, inSlot(0));
    }

    @Test
    void whenTheScannerIsGoneTheContentsDrop() {
        give(9, ModItems.STRUCTURE_MODULE.get());
        openMenu(game);
        clickSlot(8);
        clickSlot(0);
        // Clearing hotbar slot 0 removes the scanner while its menu is still open.
        game.player.getInventory().setItem(0, ItemStack.EMPTY);
        // One tick is enough for the screen to close and the installed module to drop into the
        // level.
        game.tick();
        assertNull(game.mc.screen);
        assertEquals(List.of(ModItems.STRUCTURE_MODULE.get()), game.serverLevel.drops.stream().map(ItemStack::getItem).toList());
    }

    @Test
    void theHeldScannerStaysInItsSlotSoItsModulesAreNotDuplicated() {
        give(9, ModItems.SCAN_MODULE.get());
        openMenu(game);
        clickSlot(8);
        clickSlot(0);
        game.holdShift(true);
        clickSlot(35); // shift-click on the held scanner
        game.holdShift(false);
        clickSlot(35); // pick it up
        clickSlot(8);  // and put it in the inventory
        // No drops after a tick means the menu still finds its scanner where it was.
        game.tick();
        assertTrue(game.serverLevel.drops.isEmpty());
        game.key(256);
        // After closing, inventory slot 9 stays empty and the scanner in hotbar slot 0 still
        // records the scan module, so the module exists once.
        assertTrue(game.player.getInventory().getItem(9).isEmpty());
        assertTrue(data(game.player.getInventory().getItem(0)).getBoolean("scanModule"));
    }

    @Test
    void aMenuOpenedFromTheOffHandWritesToTheOffHandScanner() {
        // The main hand is emptied so that the sneak-use opens the off-hand scanner.
        game.hold(ItemStack.EMPTY);
        scanner = scanner(ModItems.SCANNER.get(), t -> t.putBoolean("scanModule", true));
        game.player.setItemInHand(InteractionHand.OFF_HAND, scanner);
        openMenu(game);
        // A second scanner goes into the main hand only after opening, so the test can tell which
        // stack receives the filter.
        ItemStack mainHand = game.hold(new ItemStack(ModItems.SCANNER.get()));
        choose();
        clickRow(1);
        select();
        // Row 0 is All, so row 1 is group 0, whose bit is 1L << 0 = 1.
        assertEquals(bit(ScannerItem.ORE_GROUPS, List.copyOf(ScannerItem.ORE_GROUPS.keySet()).get(0)), data(scanner).getLong("oreFilter"));
        assertFalse(data(mainHand).contains("oreFilter"));
    }

    @Test
    void orePickerSendsTheChosenGroupsAndEscapeAppliesNothing() {
        install("scanModule");
        openMenu(game);
        choose();
        clickRow(1);
        clickRow(3);
        select();
        List<String> groups = List.copyOf(ScannerItem.ORE_GROUPS.keySet());
        // Rows 1 and 3 are groups 0 and 2, so the mask is 1 | 4 = 5.
        assertEquals(bit(ScannerItem.ORE_GROUPS, groups.get(0)) | bit(ScannerItem.ORE_GROUPS, groups.get(2)), data(scanner).getLong("oreFilter"));
        assertEquals(data(scanner).getLong("oreFilter"), menu().getOreMask());

        choose();
        clickRow(0); // All
        select();
        // All sets one bit per group; with three groups, for example, that is (1 << 3) - 1 = 7.
        assertEquals((1L << groups.size()) - 1, data(scanner).getLong("oreFilter"));

        choose();
        clickRow(0);
        game.key(256); // Esc closes the picker without applying
        assertEquals((1L << groups.size()) - 1, data(scanner).getLong("oreFilter"));
        // Only the picker closed; the screen stays and still offers CHOOSE ORE.
        assertTrue(texts().contains("CHOOSE ORE"));
    }

    /**
     * Replaces the whole custom data with one module flag, dropping the energy key written in
     * setup. scanner is the stack game.hold returned.
     */
    private void install(String module) {
        CompoundTag tag = new CompoundTag();
        tag.putBoolean(module, true);
        scanner.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    @Test
    void searchFiltersRowsAsYouTypeAndBackspace() {
        install("scanModule");
        openMenu(game);
        choose();
        assertTrue(texts().contains("Search..."));
        search();
        // Rows are filtered as each key is typed; Gold Ore does not match iron.
        game.type("iron");
        assertTrue(texts().contains("Iron Ore"));
        assertFalse(texts().contains("Gold Ore"));
        // Row 0 of the filtered list is Iron Ore, which this click selects.
        clickRow(0);
        // Three presses of key 259 shorten iron to i, which matches Ancient Debris, Iron Ore and
        // Tin Ore but not Gold Ore.
        for (int i = 0; i < 3; i++) game.key(259);
        assertTrue(texts().containsAll(List.of("Ancient Debris", "Iron Ore", "Tin Ore")));
        select();
        // The selection made in the filtered list survives widening it, so only Iron Ore's bit is
        // saved.
        assertEquals(bit(ScannerItem.ORE_GROUPS, "Iron Ore"), data(scanner).getLong("oreFilter"));
    }

    @Test
    void theWheelAndTheScrollbarScrollTheList() {
        install("scanModule");
        openMenu(game);
        choose();
        assertTrue(texts().contains("All Ores"));
        // One wheel step moves the list by one row: All Ores leaves the top and the next row,
        // Ancient Debris, shows.
        game.scroll(-1);
        assertFalse(texts().contains("All Ores"));
        assertTrue(texts().contains("Ancient Debris"));
        game.scroll(1);
        // Dragging the scrollbar from its top to the bottom of the list scrolls to the end.
        game.click(LEFT + 170, TOP + 31); // the scrollbar
        game.drag(LEFT + 170, TOP + 180);
        game.release();
        assertTrue(texts().contains("Tin Ore")); // the last row
        assertFalse(texts().contains("Ancient Debris"));
    }

    @Test
    void cablePickerSearchDrawsTheRowsThatItsClicksToggle() {
        install("cableModule");
        openMenu(game);
        // With a cable module, the prompt reads CHOOSE CABLE instead of CHOOSE ORE.
        assertTrue(texts().contains("CHOOSE CABLE"));
        choose();
        // Item draws carry the item's id as their text, so this finds the copper cable's icon.
        assertTrue(game.frame().gui().stream().anyMatch(d -> d.kind().equals("item") && d.text().equals("testmod:copper_cable")));
        search();
        game.type("copper");
        assertTrue(texts().contains("Copper Cable"));
        // The row shows a single cable, Copper Cable, but clicking it toggles the group that cable
        // belongs to, Testmod Cable.
        clickRow(0);
        select();
        assertEquals(bit(ScannerItem.CABLE_GROUPS, "Testmod Cable"), data(scanner).getLong("cableFilter"));
    }

    @Test
    void fluidPickerDrawsTintedIconsAndSwatches() {
        install("fluidModule");
        openMenu(game);
        choose();
        var frame = game.frame();
        List<Integer> fills = frame.gui().stream().filter(d -> d.kind().equals("fill")).map(Drawn::color).toList();
        assertTrue(fills.containsAll(List.of(0xFFFF6600, 0xFF3F76E4, 0xFF201810))); // lava untinted, water, crude oil
        // A four-vertex buffer is a tinted quad. Float 5 of a vertex is its blue component, here
        // 0xE4 / 255, the blue byte of water's 0xFF3F76E4.
        assertTrue(frame.buffers().stream().anyMatch(b -> b.vertices.size() == 4 && Math.abs(b.vertices.get(0)[5] - 0xE4 / 255f) < 1e-6));
    }

    @Test
    void slotTooltipsHintShiftOrDescribeWithConfigValues() {
        ScannerConfig.BATTERY_CAPACITY.set(List.of(70000, 100000, 150000));
        give(9, ModItems.BATTERY_1.get());
        give(10, ModItems.UPGRADE_2.get());
        openMenu(game);
        // Inventory slot 9 is drawn at (8, 194) on the screen, and adding 8 hovers its centre.
        game.hover(LEFT + 8 + 8, TOP + 194 + 8);
        assertEquals(List.of("Battery Module I\nHold Shift for details"), tooltips());
        game.holdShift(true);
        // Holding shift swaps the hint for details, with the capacity taken from the first config
        // entry: 70000 shown as 70k.
        assertEquals(List.of("Battery Module I\nAdds 70k FE of capacity"), tooltips());
        // The next slot, 18 pixels to the right, holds the Range Upgrade II.
        game.hover(LEFT + 26 + 8, TOP + 194 + 8);
        assertEquals(List.of("Range Upgrade II\nRaises the scan range, up to 128 blocks"), tooltips());
    }

    private List<String> tooltips() { return game.frame().gui().stream().filter(d -> d.kind().equals("tooltip")).map(Drawn::text).toList(); }

    @Test
    void theHotbarIsHiddenWhileTheScannerScreenIsOpen() {
        // The hotbar is drawn while no screen is open.
        assertTrue(game.frame().hotbar());
        openMenu(game);
        assertFalse(game.frame().hotbar());
        game.key(256);
        assertTrue(game.frame().hotbar());
    }
}
