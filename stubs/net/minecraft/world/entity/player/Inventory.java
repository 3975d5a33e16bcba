// Stand-in for Minecraft's Inventory: 36 slots (0-8 the hotbar) and the off hand (40); the two sides'
// inventories may share one list of stacks.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int OFFHAND_SLOT = 40;
    public final Player player;
    public int selected;
    private final List<ItemStack> items;

    public Inventory(Player player, List<ItemStack> items) {
        this.player = player;
        this.items = items;
    }

    @Override public int getContainerSize() { return items.size(); }
    @Override public ItemStack getItem(int slot) { return items.get(slot); }
    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

    public ItemStack getSelected() { return items.get(selected); }

    public boolean add(ItemStack stack) {
        // Uses the first empty slot without merging and drops when full; Minecraft merges stacks
        // and does not drop here.
        for (int i = 0; i < 36; i++)
            if (items.get(i).isEmpty()) {
                items.set(i, stack);
                return true;
            }
        player.level().drops.add(stack);
        return false;
    }
}
