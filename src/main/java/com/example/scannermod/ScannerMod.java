/*
 * Entry point of the mod. Its constructor attaches every deferred register to the mod event bus,
 * registers a server config and listens for capability registration, while a nested client-only
 * subscriber binds the scanner menu to its screen.
 */
package com.example.scannermod;

import com.example.scannermod.config.ScannerConfig;
import com.example.scannermod.item.ScannerEnergyStorage;
import com.example.scannermod.screen.ScannerScreen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@Mod(ScannerMod.MODID)
public class ScannerMod {

    /**
     * Namespace for every registry id and resource location in the mod; changing it changes all of
     * them.
     */
    public static final String MODID = "sonar";

    public ScannerMod(IEventBus modEventBus, ModContainer modContainer) {
        // Register all deferred registers
        ModItems.ITEMS.register(modEventBus);
        ModBlocks.BLOCKS.register(modEventBus);
        ModBlocks.BLOCK_ENTITIES.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);
        ModMenuTypes.MENU_TYPES.register(modEventBus);
        // The tab's suppliers call get() on item holders, which works because items are registered
        // before creative tabs are built.
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);

        // Register config
        modContainer.registerConfig(ModConfig.Type.SERVER, ScannerConfig.SPEC);

        // Register capabilities
        modEventBus.addListener(this::registerCapabilities);
    }

    /**
     * Only the plain scanner gets energy storage; the creative scanner is not given it here. Each
     * lookup builds a new ScannerEnergyStorage around the queried stack, so nothing kept in the
     * wrapper itself outlives that one lookup.
     */
    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerItem(Capabilities.EnergyStorage.ITEM,
                (stack, ctx) -> new ScannerEnergyStorage(stack),
                ModItems.SCANNER.get());
    }

    // Event subscribers for client-side setup
    @EventBusSubscriber(modid = MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientSetup {
        /**
         * Runs only on the physical client. It pairs the menu type with ScannerScreen's
         * constructor, so opening that menu shows this screen.
         */
        @SubscribeEvent
        public static void onRegisterScreens(RegisterMenuScreensEvent event) {
            event.register(ModMenuTypes.SCANNER_MENU.get(), ScannerScreen::new);
        }
    }
}
