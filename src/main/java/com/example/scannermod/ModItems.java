/*
 * Registers every item of the mod in one deferred item register keyed by the mod id. Each field
 * holds a lazy handle whose supplier builds the item only when the registry event fires, so other
 * code must call get() after registration, not at class load. Scanners and modules hold one per
 * stack; only the empty module stacks to 64, and the two creative items carry epic rarity. The
 * battery and upgrade tiers each reuse one item class, told apart by the numbers passed to its
 * constructor.
 */
package com.example.scannermod;

import com.example.scannermod.item.BatteryModuleItem;
import com.example.scannermod.item.BiomeModuleItem;
import com.example.scannermod.item.CableModuleItem;
import com.example.scannermod.item.CreativeEnergyModuleItem;
import com.example.scannermod.item.CreativeScannerItem;
import com.example.scannermod.item.EmptyModuleItem;
import com.example.scannermod.item.FluidModuleItem;
import com.example.scannermod.item.ScanModuleItem;
import com.example.scannermod.item.ScannerItem;
import com.example.scannermod.item.ScannerUpgradeItem;
import com.example.scannermod.item.StructureModuleItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {

    /**
     * The path strings given below become the item ids in the mod's namespace, so renaming one
     * changes the id that data and assets refer to.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(BuiltInRegistries.ITEM, ScannerMod.MODID);

    // Scanner item
    public static final DeferredHolder<Item, ScannerItem> SCANNER =
            ITEMS.register("scanner", () -> new ScannerItem(new Item.Properties().stacksTo(1)));

    /**
     * Same single-item stack as the plain scanner but with epic rarity, which the game shows
     * through the item name's color.
     */
    public static final DeferredHolder<Item, CreativeScannerItem> CREATIVE_SCANNER =
            ITEMS.register("creative_scanner", () -> new CreativeScannerItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));

    // Modules
    public static final DeferredHolder<Item, ScanModuleItem> SCAN_MODULE =
            ITEMS.register("scan_module", () -> new ScanModuleItem(new Item.Properties().stacksTo(1)));


    public static final DeferredHolder<Item, BiomeModuleItem> BIOME_MODULE =
            ITEMS.register("biome_module", () -> new BiomeModuleItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, StructureModuleItem> STRUCTURE_MODULE =
            ITEMS.register("structure_module", () -> new StructureModuleItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, CableModuleItem> CABLE_MODULE =
            ITEMS.register("cable_module", () -> new CableModuleItem(new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, FluidModuleItem> FLUID_MODULE =
            ITEMS.register("fluid_module", () -> new FluidModuleItem(new Item.Properties().stacksTo(1)));

    /**
     * Epic rarity, like the creative scanner.
     */
    public static final DeferredHolder<Item, CreativeEnergyModuleItem> CREATIVE_ENERGY_MODULE =
            ITEMS.register("creative_energy_module", () -> new CreativeEnergyModuleItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));


    // Battery module items
    public static final DeferredHolder<Item, BatteryModuleItem> BATTERY_1 =
            ITEMS.register("battery_module_1", () -> new BatteryModuleItem(1, 50000,
                    new Item.Properties().stacksTo(1)));

    /**
     * The integer argument follows the tier number, and the second argument rises by 50000 per
     * tier: tier 1 passes 50000, tier 2 passes 100000 and tier 3 passes 150000.
     */
    public static final DeferredHolder<Item, BatteryModuleItem> BATTERY_2 =
            ITEMS.register("battery_module_2", () -> new BatteryModuleItem(2, 100000,
                    new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, BatteryModuleItem> BATTERY_3 =
            ITEMS.register("battery_module_3", () -> new BatteryModuleItem(3, 150000,
                    new Item.Properties().stacksTo(1)));

    // Upgrade items
    public static final DeferredHolder<Item, ScannerUpgradeItem> UPGRADE_1 =
            ITEMS.register("upgrade_1", () -> new ScannerUpgradeItem(1, 1.5f,
                    new Item.Properties().stacksTo(1)));

    /**
     * The float argument steps by 0.5 per tier: 1.5 for tier 1, 2.0 here and 2.5 for tier 3.
     */
    public static final DeferredHolder<Item, ScannerUpgradeItem> UPGRADE_2 =
            ITEMS.register("upgrade_2", () -> new ScannerUpgradeItem(2, 2.0f,
                    new Item.Properties().stacksTo(1)));

    public static final DeferredHolder<Item, ScannerUpgradeItem> UPGRADE_3 =
            ITEMS.register("upgrade_3", () -> new ScannerUpgradeItem(3, 2.5f,
                    new Item.Properties().stacksTo(1)));

    // Empty module, stackable
    public static final DeferredHolder<Item, EmptyModuleItem> EMPTY_MODULE =
            ITEMS.register("empty_module", () -> new EmptyModuleItem(new Item.Properties().stacksTo(64)));

}
