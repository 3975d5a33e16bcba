/*
 * Registers one creative-mode tab that groups the mod's items in a fixed order. The tab and its
 * contents are built by suppliers that run only after the item registry has fired, so each item is
 * fetched through get() inside the lambdas rather than when the class loads.
 */
package com.example.scannermod;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, ScannerMod.MODID);

    /**
     * The title is a literal string, not a translation key, so it reads the same in every
     * language.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> SONAR_TAB =
            CREATIVE_MODE_TABS.register("sonar_tab", () -> CreativeModeTab.builder()
                    .title(Component.literal("S.O.N.A.R."))
                    .icon(() -> new ItemStack(ModItems.SCANNER.get()))
                    .displayItems((params, output) -> {
                        // Items show in the tab in exactly this order, and a new item appears here
                        // only if it is accepted in this list; each get() needs its item already
                        // registered.
                        output.accept(ModItems.SCANNER.get());
                        output.accept(ModItems.CREATIVE_SCANNER.get());
                        output.accept(ModItems.SCAN_MODULE.get());
                        output.accept(ModItems.BIOME_MODULE.get());
                        output.accept(ModItems.STRUCTURE_MODULE.get());
                        output.accept(ModItems.CABLE_MODULE.get());
                        output.accept(ModItems.FLUID_MODULE.get());
                        output.accept(ModItems.BATTERY_1.get());
                        output.accept(ModItems.BATTERY_2.get());
                        output.accept(ModItems.BATTERY_3.get());
                        output.accept(ModItems.UPGRADE_1.get());
                        output.accept(ModItems.UPGRADE_2.get());
                        output.accept(ModItems.UPGRADE_3.get());
                        output.accept(ModItems.CREATIVE_ENERGY_MODULE.get());
                        output.accept(ModItems.EMPTY_MODULE.get());
                    })
                    .build());

}
