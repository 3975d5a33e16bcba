/*
 * Loads the mod once through ModLoader and checks what it registers. That covers the items of the
 * sonar namespace in order, the two sounds, the menu type and its screen, and the creative tab's
 * contents. It also covers the server config, the energy capability on a scanner stack and the
 * client event subscribers.
 */
package com.example.scannermod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.scannermod.client.ClientEventHandlers;
import com.example.scannermod.client.ScannerClientEvents;
import com.example.scannermod.config.ScannerConfig;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import org.junit.jupiter.api.Test;

class LoadTest {

    @Test
    void theLauncherLoadsEveryPartOfTheMod() {
        ModLoader.load();
        List<String> items = BuiltInRegistries.ITEM.keySet().stream()
                .filter(id -> id.getNamespace().equals("sonar")).map(ResourceLocation::getPath).toList();
        // List equality also compares order, so the items must be registered in exactly this
        // sequence.
        assertEquals(List.of("scanner", "creative_scanner", "scan_module", "biome_module", "structure_module", "cable_module",
                "fluid_module", "creative_energy_module", "battery_module_1", "battery_module_2", "battery_module_3",
                "upgrade_1", "upgrade_2", "upgrade_3", "empty_module"), items);
        // The comparison is against the whole sound registry, so no other sound event may be
        // present.
        assertEquals(Set.of(ModSounds.SCANNER_SCAN.getId(), ModSounds.SCANNER_BIOME.getId()), BuiltInRegistries.SOUND_EVENT.keySet());
        assertEquals(ModMenuTypes.SCANNER_MENU.get(), BuiltInRegistries.MENU.get(ResourceLocation.parse("sonar:scanner_menu")));

        var tab = ModCreativeTabs.SONAR_TAB.get();
        assertEquals("S.O.N.A.R.", tab.getDisplayName().getString());
        assertEquals(Set.copyOf(items), tab.getDisplayItems().stream()
                .map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).collect(Collectors.toSet()));
        // Equal sets plus a size of 15 mean each of the 15 items appears in the tab exactly once.
        assertEquals(15, tab.getDisplayItems().size());

        ModContainer sonar = ModLoader.MODS.stream().filter(m -> m.getModId().equals("sonar")).findFirst().orElseThrow();
        // The mod must carry one config only: of type SERVER, built from ScannerConfig.SPEC, named
        // sonar.
        assertEquals(List.of(new ModConfig(ModConfig.Type.SERVER, ScannerConfig.SPEC, "sonar")), sonar.getConfigs());
        assertNotNull(new ItemStack(ModItems.SCANNER.get()).getCapability(Capabilities.EnergyStorage.ITEM));
        assertTrue(MenuScreens.SCREENS.containsKey(ModMenuTypes.SCANNER_MENU.get()));
        // containsAll allows other subscribers; only these three classes are required.
        assertTrue(ModLoader.SUBSCRIBERS.containsAll(List.of(ClientEventHandlers.class, ScannerClientEvents.class, ScannerMod.ClientSetup.class)));
    }
}
