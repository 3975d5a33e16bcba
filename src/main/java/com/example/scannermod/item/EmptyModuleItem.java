/*
 * An item type with no behaviour of its own; the constructor only forwards its properties.
 */
package com.example.scannermod.item;

import net.minecraft.world.item.Item;

public class EmptyModuleItem extends Item {

    public EmptyModuleItem(Properties properties) { super(properties); }
}
