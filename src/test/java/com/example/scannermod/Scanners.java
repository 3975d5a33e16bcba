package com.example.scannermod;

import com.example.scannermod.item.ScannerItem;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.main.Game;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** Test input: scanners with saved data, and the group bits that the scanner's filters use. */
final class Scanners {

    /**
     * Makes a scanner stack whose custom data is whatever the consumer writes.
     */
    static ItemStack scanner(Item item, Consumer<CompoundTag> data) {
        ItemStack stack = new ItemStack(item);
        CompoundTag tag = new CompoundTag();
        data.accept(tag);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    /** Sneak + use: opens the scanner's menu and screen. */
    static void openMenu(Game game) {
        // Sneak is released afterwards so that a later use scans instead of opening the menu.
        game.sneak(true);
        game.use();
        game.sneak(false);
    }

    static CompoundTag data(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // A stack without custom data reads as an empty tag. Callers edit the result and set it
        // back as CUSTOM_DATA.
        return data == null ? new CompoundTag() : data.copyTag();
    }

    static long bit(Map<String, ?> groups, String name) {
        // A group's bit is its position in the map's key order, so the map must iterate in a fixed
        // order. The third key gives 1L << 2 = 4.
        int index = List.copyOf(groups.keySet()).indexOf(name);
        if (index < 0) throw new IllegalArgumentException(name + " not in " + groups.keySet());
        // A long holds only 64 bits. Java shifts a long by the index mod 64, so index 64 would
        // give the same bit as index 0.
        return 1L << index;
    }

    /** As after a restart: the scanner's ore, cable and fluid groups are built again on first use. */
    static void forgetGroups() throws ReflectiveOperationException {
        // The flags are private static fields, set through reflection.
        for (String flag : new String[]{"oreGroupsInitialized", "cableGroupsInitialized", "fluidGroupsInitialized"}) {
            Field f = ScannerItem.class.getDeclaredField(flag);
            f.setAccessible(true);
            f.setBoolean(null, false);
        }
        // The maps are emptied too, so nothing of the old lists is left when they are rebuilt.
        ScannerItem.ORE_GROUPS.clear();
        ScannerItem.CABLE_GROUPS.clear();
        ScannerItem.FLUID_GROUPS.clear();
    }
}
