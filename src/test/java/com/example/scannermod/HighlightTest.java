/*
 * Checks the highlight an ore scan leaves on the client. scan() places blocks in the server level
 * and fires a creative scanner whose filter covers every ore group. The tests then read three
 * things: the single line buffer of the next frame, the label drawn under the crosshair, and the
 * colour stored in ScanHighlight. Each test starts from a new Game with an empty highlight map and
 * rebuilt ore groups, so one test's highlight does not carry into the next.
 */
package com.example.scannermod;

import static com.example.scannermod.Scanners.bit;
import static com.example.scannermod.Scanners.openMenu;
import static com.example.scannermod.Scanners.scanner;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.scannermod.client.ScanHighlight;
import com.example.scannermod.item.ScannerItem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.GuiGraphics.Drawn;
import net.minecraft.client.main.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HighlightTest {
    private Game game;

    @BeforeEach
    void newWorld() {
        game = new Game();
        ScanHighlight.set(Map.of());
        ScannerItem.initOreGroups();
    }

    private void scan(Map<BlockPos, String> ores) {
        ores.forEach((pos, id) -> game.serverLevel.setBlock(pos, BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id)).defaultBlockState()));
        // Each group owns one bit, so summing the bits equals OR-ing them. With groups at indices
        // 0, 1 and 2 the sum is 1 + 2 + 4 = 7, the mask of all groups.
        long filter = ScannerItem.ORE_GROUPS.keySet().stream().mapToLong(g -> bit(ScannerItem.ORE_GROUPS, g)).sum();
        // The creative scanner scans without energy, so no energy key is written.
        game.hold(scanner(ModItems.CREATIVE_SCANNER.get(), t -> { t.putBoolean("scanModule", true); t.putLong("oreFilter", filter); }));
        game.use();
    }

    /** The outline segments drawn in the frame, as "x,y,z-x,y,z" in world coordinates, by colour. */
    private Map<String, Set<String>> outlines() {
        List<BufferBuilder> buffers = game.frame().buffers();
        // Every outline of the frame must go into one buffer; a second buffer fails the test
        // before any vertex is read.
        assertEquals(1, buffers.size());
        Vec3 eye = game.player.getEyePosition(1f);
        List<float[]> v = buffers.get(0).vertices;
        Map<String, Set<String>> byColour = new HashMap<>();
        // Vertices come in pairs, and each pair is one line segment. Floats 0 to 2 are a position
        // relative to the eye and floats 3 to 5 the RGB colour, so segments are grouped by their
        // colour string.
        for (int i = 0; i < v.size(); i += 2) {
            String colour = v.get(i)[3] + "," + v.get(i)[4] + "," + v.get(i)[5];
            String segment = point(v.get(i), eye) + "-" + point(v.get(i + 1), eye);
            byColour.computeIfAbsent(colour, c -> new HashSet<>()).add(segment);
        }
        return byColour;
    }

    private static String point(float[] v, Vec3 eye) {
        // Adding the eye back turns camera-relative floats into world coordinates. Rounding snaps
        // them to block corners, so 1.9999 and 2.0001 both print as 2 and segments compare as
        // exact strings.
        return Math.round(v[0] + eye.x) + "," + Math.round(v[1] + eye.y) + "," + Math.round(v[2] + eye.z);
    }

    @Test
    void oneBlockIsOutlinedByItsTwelveEdges() {
        scan(Map.of(new BlockPos(2, 64, 0), "minecraft:iron_ore"));
        Map<String, Set<String>> outlines = outlines();
        assertEquals(1, outlines.size());
        Set<String> edges = outlines.values().iterator().next();
        // A lone cube has 12 edges. The three checked are one along x on the bottom, one vertical
        // edge at x=3, z=1, and one along z on the top.
        assertEquals(12, edges.size());
        assertTrue(edges.containsAll(Set.of("2,64,0-3,64,0", "3,64,1-3,65,1", "2,65,0-2,65,1")));
    }

    @Test
    void adjacentBlocksOfOneColourHideTheSharedFace() {
        scan(Map.of(new BlockPos(2, 64, 0), "minecraft:iron_ore", new BlockPos(3, 64, 0), "minecraft:deepslate_iron_ore"));
        Set<String> edges = outlines().values().iterator().next();
        // Two blocks of one colour are outlined as a single 2x1x1 box: the four long edges in two
        // halves each plus four edges at each end make 16. The vertical edge at x=3, z=0 lies on
        // the shared face, so it is gone.
        assertEquals(16, edges.size());
        assertFalse(edges.contains("3,64,0-3,65,0"));
    }

    @Test
    void twoColoursGiveTwoOutlines() {
        scan(Map.of(new BlockPos(2, 64, 0), "minecraft:iron_ore", new BlockPos(3, 64, 0), "minecraft:coal_ore"));
        Map<String, Set<String>> outlines = outlines();
        assertEquals(2, outlines.size());
        // Different colours are outlined separately, so the shared face keeps its edges and each
        // block has its full 12.
        outlines.values().forEach(edges -> assertEquals(12, edges.size()));
    }

    @Test
    void otherStagesDrawNothing() {
        scan(Map.of(new BlockPos(2, 64, 0), "minecraft:iron_ore"));
        // Earlier draws are cleared so that only what this event draws is checked.
        BufferUploader.DRAWN.clear();
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, new Camera(game.player.getEyePosition(1f))));
        assertTrue(BufferUploader.DRAWN.isEmpty());
    }

    private List<Drawn> gui() { return game.frame().gui(); }

    @Test
    void theHighlightedBlockUnderTheCrosshairIsNamedBelowIt() {
        scan(Map.of(new BlockPos(0, 65, 6), "minecraft:iron_ore", new BlockPos(0, 65, 3), "minecraft:gold_ore"));
        game.player.setLook(new Vec3(0, 0, 1));
        List<Drawn> drawn = gui();
        // Looking along +z passes the gold ore at z=3 before the iron ore at z=6, and only the
        // nearer block is named.
        assertEquals(List.of("Gold Ore"), drawn.stream().filter(d -> d.kind().equals("text")).map(Drawn::text).toList());
        // 0x80000000 is black at half alpha: a background fill drawn lower than y=160.
        assertTrue(drawn.stream().anyMatch(d -> d.kind().equals("fill") && d.color() == 0x80000000 && d.y() > 160));

        game.player.setLook(new Vec3(0, 0, -1));
        // Looking along -z finds no highlighted block, so the GUI draws nothing at all.
        assertTrue(gui().isEmpty());
    }

    @Test
    void anotherModsOreTakesTheColourOfItsTexturesSaturatedPixels() {
        scan(Map.of(new BlockPos(2, 64, 0), "testmod:tin_ore"));
        // A block from another mod gets a colour taken from its texture, here 40, 200 and 180 out
        // of 255.
        assertArrayEquals(new float[]{40 / 255f, 200 / 255f, 180 / 255f}, ScanHighlight.get().get(new BlockPos(2, 64, 0)), 1e-6f);

        for (int i = 0; i < 40; i++) game.tick(); // the scan's cooldown
        openMenu(game);
        game.click(152 + 60, 22 + 80); // CHOOSE
        game.click(152 + 20, 22 + 12); // the search field
        game.type("tin");
        Set<Integer> fills = gui().stream().filter(d -> d.kind().equals("fill")).map(Drawn::color).collect(Collectors.toSet());
        // 0xFF28C8B4 is the bytes 0x28, 0xC8 and 0xB4, that is 40, 200 and 180, made opaque. The
        // picker's swatch for tin therefore matches its highlight colour.
        assertTrue(fills.contains(0xFF28C8B4));
    }
}
