// Stand-in game's start: loads the mods on the classpath as NeoForge does, prints what they registered, exits.
package net.minecraft.client.main;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;

public final class Main {
    /**
     * The args are ignored, unlike Minecraft's main, which parses launch options from them.
     */
    public static void main(String[] args) {
        ModLoader.load();
        for (ModContainer mod : ModLoader.MODS) System.out.println("mod: " + mod.getModId());
        print("item", BuiltInRegistries.ITEM);
        print("sound", BuiltInRegistries.SOUND_EVENT);
        print("menu type", BuiltInRegistries.MENU);
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB.entrySet().stream().map(e -> e.getValue()).toList())
            System.out.println("creative tab: " + tab.getDisplayName().getString() + " "
                    + tab.getDisplayItems().stream().map(ItemStack::toString).toList());
        MenuScreens.SCREENS.keySet().forEach(type -> System.out.println("screen: registered for " + BuiltInRegistries.MENU.getKey(type)));
        for (ModContainer mod : ModLoader.MODS)
            for (ModConfig config : mod.getConfigs())
                System.out.println("config: " + config.getModId() + " " + config.getType() + " (" + config.getSpec().getValues().size() + " values)");
        Capabilities.EnergyStorage.ITEM.providers.keySet().forEach(item ->
                System.out.println("capability: " + Capabilities.EnergyStorage.ITEM.name() + " on " + BuiltInRegistries.ITEM.getKey(item)));
        ModLoader.SUBSCRIBERS.forEach(c -> System.out.println("subscriber: " + c.getName()));
    }

    private static void print(String what, Registry<?> registry) {
        registry.keySet().stream().filter(id -> !id.getNamespace().equals("minecraft"))
                .forEach(id -> System.out.println(what + ": " + id));
    }
}
