/*
 * Adapts an ItemStack to the NeoForge energy interface, keeping the charge under the key energy in
 * the stack's custom data component. Capacity is the configured base plus a bonus picked by the
 * batteryModule level stored in the same tag. Energy can be received and spent through consume,
 * but never extracted.
 */
package com.example.scannermod.item;

import com.example.scannermod.config.ScannerConfig;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.energy.IEnergyStorage;

public class ScannerEnergyStorage implements IEnergyStorage {

    public static final int BASE_CAPACITY = 100_000;
    public static final int SCAN_COST = 5_000;

    /**
     * Every read and write goes through this stack's component, so the wrapper holds no count of
     * its own.
     */
    private final ItemStack stack;

    public ScannerEnergyStorage(ItemStack stack) {
        this.stack = stack;
    }

    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        int stored = getEnergyStored();
        int max = getMaxEnergyStored();
        // Stored is clamped to max, so the free room is never negative: with max 100000, stored
        // 90000 and maxReceive 20000, 10000 is accepted.
        int accepted = Math.min(maxReceive, max - stored);
        if (!simulate && accepted > 0) setStored(stored + accepted);
        return accepted;
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        return 0; // scanner doesn't give energy back
    }

    @Override
    public int getEnergyStored() {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return 0;
        // Clamping matters when capacity shrinks, such as after the battery level drops: surplus
        // charge stays in the tag but is reported as the cap.
        return Math.min(data.copyTag().getInt("energy"), getMaxEnergyStored());
    }

    @Override
    public int getMaxEnergyStored() {
        int base = ScannerConfig.SONAR_ENERGY_CAPACITY.get();
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return base;
        int level = data.copyTag().getInt("batteryModule");
        // A missing batteryModule key reads as 0, which this check turns into no bonus.
        return base + (level > 0 ? ScannerConfig.getBatteryCapacity(level) : 0);
    }

    @Override public boolean canExtract() { return false; }
    @Override public boolean canReceive() { return true; }

    /**
     * All or nothing: when the charge is too low, it returns false and changes nothing.
     */
    public boolean consume(int amount) {
        int stored = getEnergyStored();
        if (stored < amount) return false;
        setStored(stored - amount);
        return true;
    }

    private void setStored(int energy) {
        CustomData existing = stack.get(DataComponents.CUSTOM_DATA);
        // Copying the existing tag keeps other keys such as batteryModule; a fresh tag is used
        // only when the stack has no custom data yet.
        CompoundTag tag = existing != null ? existing.copyTag() : new CompoundTag();
        tag.putInt("energy", energy);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }
}
