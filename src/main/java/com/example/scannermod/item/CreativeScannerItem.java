/*
 * A ScannerItem variant whose isFreeScanning override always reports true.
 */
package com.example.scannermod.item;

import net.minecraft.world.item.Item;

public class CreativeScannerItem extends ScannerItem {

    public CreativeScannerItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean isFreeScanning() { return true; }
}
