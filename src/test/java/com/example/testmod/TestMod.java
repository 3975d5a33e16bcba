/*
 * Registers a test mod's content through NeoForge deferred registers: four plain blocks, one item
 * for the copper cable, and a still and a flowing crude-oil fluid built on one shared fluid type.
 * The constructor attaches each register to the mod event bus, and the holders resolve only once
 * registration has run.
 */
package com.example.testmod;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Another mod, loaded by the launcher like any mod: cables, a duct, a modded ore and a fluid. */
@Mod("testmod")
public class TestMod {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, "testmod");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "testmod");
    public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(BuiltInRegistries.FLUID, "testmod");
    /**
     * Both crude oil fluids share this one type, which carries a translation key and the
     * testmod:block/crude_oil_still texture.
     */
    private static final FluidType OIL = new FluidType("fluid_type.testmod.crude_oil",
            ResourceLocation.fromNamespaceAndPath("testmod", "block/crude_oil_still"), 0xFF201810);

    public static final DeferredHolder<Block, Block> COPPER_CABLE = BLOCKS.register("copper_cable", Block::new);
    public static final DeferredHolder<Block, Block> GOLD_CABLE = BLOCKS.register("gold_cable", Block::new);
    public static final DeferredHolder<Block, Block> ITEM_DUCT = BLOCKS.register("item_duct", Block::new);
    public static final DeferredHolder<Block, Block> TIN_ORE = BLOCKS.register("tin_ore", Block::new);
    /**
     * Only the copper cable gets an item, under the same id as its block; the other three blocks
     * have none.
     */
    public static final DeferredHolder<Item, Item> COPPER_CABLE_ITEM = ITEMS.register("copper_cable", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Fluid, Fluid> CRUDE_OIL = FLUIDS.register("crude_oil", () -> new Fluid(OIL));
    public static final DeferredHolder<Fluid, Fluid> FLOWING_CRUDE_OIL = FLUIDS.register("flowing_crude_oil", () -> new Fluid(OIL));

    /**
     * Each register has to be attached here, before registration fires, or its entries are never
     * added.
     */
    public TestMod(IEventBus modBus, ModContainer container) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        FLUIDS.register(modBus);
    }
}
