/*
 * Registers the scanner's menu type. IMenuTypeExtension.create makes a type whose factory also
 * receives the extra buffer sent when the menu opens, so ScannerMenu::new must take the container
 * id, the inventory and that buffer.
 */
package com.example.scannermod;

import com.example.scannermod.menu.ScannerMenu;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenuTypes {

    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(BuiltInRegistries.MENU, ScannerMod.MODID);

    public static final DeferredHolder<MenuType<?>, MenuType<ScannerMenu>> SCANNER_MENU =
            MENU_TYPES.register("scanner_menu", () -> IMenuTypeExtension.create(ScannerMenu::new));
}
