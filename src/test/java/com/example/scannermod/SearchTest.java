/*
 * Tests the biome and structure modules, whose searches start when a row is picked in the screen's
 * picker; a plain use only reports a saved result. Setup paints a desert and an ocean region and
 * places a stronghold and a plains village, so the nearest matches have known coordinates. pick()
 * walks the screen, and hud() ticks once before reading the drawn text so the HUD shows the newest
 * saved result. A search costs 5000 FE and writes its result's name and coordinates onto the
 * stack.
 */
package com.example.scannermod;

import static com.example.scannermod.Scanners.data;
import static com.example.scannermod.Scanners.openMenu;
import static com.example.scannermod.Scanners.scanner;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.scannermod.client.ScannerHudOverlay;
import com.example.scannermod.config.ScannerConfig;
import com.example.scannermod.menu.ScannerMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics.Drawn;
import net.minecraft.client.main.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SearchTest {
    private static final int LEFT = 152, TOP = 22;
    private Game game;
    private ItemStack scanner;

    @BeforeEach
    void newWorld() {
        game = new Game();
        // The HUD flag is a static field, so it is reset for each test.
        ScannerHudOverlay.visible = false;
        // The desert lies east and the ocean west at matching distances, so their results mirror
        // each other: x=224 and x=-224.
        game.serverLevel.setBiome(200, -50, 300, 50, ResourceLocation.parse("minecraft:desert"));
        game.serverLevel.setBiome(-300, -50, -200, 50, ResourceLocation.parse("minecraft:ocean"));
        game.serverLevel.structures.put(new BlockPos(500, 40, 300), ResourceLocation.parse("minecraft:stronghold"));
        game.serverLevel.structures.put(new BlockPos(-100, 70, 0), ResourceLocation.parse("minecraft:village_plains"));
    }

    @AfterEach
    void defaultConfig() {
        ScannerConfig.BIOME_WHITELIST.set(null);
        ScannerConfig.STRUCTURE_WHITELIST.set(null);
    }

    private void hold(String module, int energy) {
        scanner = game.hold(scanner(ModItems.SCANNER.get(), t -> {
            if (module != null) t.putBoolean(module, true);
            t.putInt("energy", energy);
        }));
    }

    /** Opens the scanner's screen, picks the row in its picker and presses SELECT, then closes the screen. */
    private void pick(String row) {
        openMenu(game);
        game.click(LEFT + 60, TOP + 80);
        // Dropping the search placeholder and the SEARCH labels leaves the rows in screen order,
        // so indexOf gives the row number.
        List<String> rows = texts().stream().filter(t -> !t.equals("Search...") && !t.startsWith("SEARCH")).toList();
        // 37 is the 28-pixel list offset plus 9 to reach a row's middle.
        game.click(LEFT + 40, TOP + 37 + 18 * rows.indexOf(row));
        game.click(LEFT + 160, TOP + 10);
        game.key(256);
    }

    private List<String> texts() { return game.frame().gui().stream().filter(d -> d.kind().equals("text")).map(Drawn::text).toList(); }

    private List<String> hud() {
        // One tick lets the HUD pick up the stack's latest data before its text is read.
        game.tick();
        return texts();
    }

    @Test
    void biomeSearchSavesTheNearestMatchAndTheHudFollowsThePlayer() {
        hold("biomeModule", 12000);
        pick("Desert");
        CompoundTag saved = data(scanner);
        assertEquals(List.of("Desert", "224", "0"), List.of(saved.getString("lastBiomeName"), "" + saved.getInt("lastBiomeX"), "" + saved.getInt("lastBiomeZ")));
        // The search cost 5000 of the 12000 stored.
        assertEquals(7000, saved.getInt("energy"));
        assertEquals(List.of(ModSounds.SCANNER_BIOME.get()), game.serverLevel.sounds);
        assertEquals(List.of("Biome", "Desert", "Coordinates", "224  0", "Distance", "223 blocks"), hud());
        game.moveTo(100, 64, 0);
        // Moving to x=100 leaves 224 - 100 = 124 blocks to the saved x.
        assertTrue(hud().contains("124 blocks"));

        // A plain use with a saved result only reports it.
        game.use();
        assertEquals("Biome located", game.player.messages.get(0).getString());

        // No jungle is painted, so the search, paid from the 7000 left, finds nothing and the HUD
        // says so.
        pick("Jungle");
        assertEquals(List.of("Biome", "Jungle", "Not Found", "Not found"), hud());
    }

    @Test
    void structureNamesAreWrittenWhenTheModuleGoesInAndSearchesFindTheNearest() {
        hold(null, 5000);
        game.player.getInventory().setItem(9, new ItemStack(ModItems.STRUCTURE_MODULE.get()));
        openMenu(game);
        // The structure module is dragged from inventory slot 9, drawn at (8, 194), onto the
        // scanner slot at (80, 38); installing it writes the names list.
        game.click(LEFT + 8 + 8, TOP + 194 + 8);
        game.click(LEFT + 80 + 8, TOP + 38 + 8);
        // The names are stored as one newline-joined string.
        assertEquals("Desert Pyramid\nMineshaft\nStronghold\nVillage Plains", data(scanner).getString("structureNames"));
        game.key(256);

        pick("Stronghold");
        CompoundTag saved = data(scanner);
        assertEquals(List.of("Stronghold", "500", "300"), List.of(saved.getString("lastStructureName"), "" + saved.getInt("lastStructureX"), "" + saved.getInt("lastStructureZ")));
        assertEquals(List.of("Structure", "Stronghold", "Coordinates", "500  300"), hud().subList(0, 4));
        game.use();
        assertEquals("Structure located", game.player.messages.get(0).getString());

        pick("Mineshaft"); // no energy left
        // The failed search leaves the saved result untouched.
        assertEquals("Not enough energy: 0 / 5000 FE", game.serverPlayer.messages.get(0).getString());
        assertEquals("Stronghold", data(scanner).getString("lastStructureName"));
    }

    @Test
    void aStructureNotPlacedIsNotFound() {
        hold("structureModule", 5000);
        // Desert Pyramid is offered in the list but placed nowhere in the level.
        pick("Desert Pyramid");
        assertEquals(List.of("Structure", "Desert Pyramid", "Not Found", "Not found"), hud());
    }

    @Test
    void theServersBrowseButtonsStepThroughTheList() {
        // Browsing needs no energy, so zero is enough.
        hold("structureModule", 0);
        openMenu(game);
        var connection = game.mc.getConnection();
        int id = game.serverPlayer.containerMenu.containerId;
        // Button 0 steps back from index 0 and wraps to the last of the four names, index 3.
        connection.send(new ServerboundContainerButtonClickPacket(id, 0));
        // The client's menu reports the same index the server set.
        assertEquals(3, ((ScannerMenu) game.player.containerMenu).getStructureIndex());
        assertEquals("Village Plains", data(scanner).getString("displayStructureName"));
        // Button 1 steps forward from 3 and wraps to 0.
        connection.send(new ServerboundContainerButtonClickPacket(id, 1));
        assertEquals(0, ((ScannerMenu) game.player.containerMenu).getStructureIndex());
        assertEquals("Desert Pyramid", data(scanner).getString("displayStructureName"));
    }

    @Test
    void theServerSearchesTheEntryChosenFromTheConfigFilteredLists() {
        ScannerConfig.BIOME_WHITELIST.set(List.of("minecraft:ocean"));
        hold("biomeModule", 5000);
        pick("Ocean");
        // With only the ocean whitelisted, the result is the ocean at x=-224.
        assertEquals(List.of("Biome", "Ocean", "Coordinates", "-224  0"), hud().subList(0, 4));

        ScannerConfig.STRUCTURE_WHITELIST.set(List.of("minecraft:village_plains"));
        hold("structureModule", 5000);
        openMenu(game); // the menu writes the names list on opening
        game.key(256);
        pick("Village Plains");
        assertEquals("Village Plains", data(scanner).getString("lastStructureName"));
        assertEquals(-100, data(scanner).getInt("lastStructureX"));
    }

    @Test
    void theHudIsHiddenWhileAScreenIsOpenAndWithoutAResult() {
        // Without energy and with no saved result, the HUD stays hidden.
        hold("biomeModule", 0);
        assertFalse(hud().contains("Biome"));
        CompoundTag tag = data(scanner);
        tag.putString("lastBiomeName", "Desert");
        scanner.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        // A saved name alone is enough for the HUD to show.
        assertTrue(hud().contains("Biome"));
        openMenu(game);
        // An open screen hides the HUD again.
        assertFalse(hud().contains("Biome"));
    }
}
