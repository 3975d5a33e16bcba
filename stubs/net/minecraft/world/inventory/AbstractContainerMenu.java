// Stand-in for Minecraft's AbstractContainerMenu: slots, data slots, clicks with the carried stack,
// shift-click moves, and the copy to the client's menu that the game's sync does.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) { dataSlots.add(data); }

    public boolean clickMenuButton(Player player, int id) { return false; }

    public abstract boolean stillValid(Player player);

    public abstract ItemStack quickMoveStack(Player player, int index);

    /** On the server the carried stack goes back to the inventory. */
    public void removed(Player player) {
        if (!player.level().isClientSide() && !carried.isEmpty()) player.getInventory().add(carried);
        carried = ItemStack.EMPTY;
    }

    /**
     * A left click on a slot: pick up, place, merge or swap with the carried stack; with shift, quickMoveStack.
     * A slot that may not be picked up from keeps its stack.
     */
    public void clicked(int slotIndex, boolean quickMove, Player player) {
        Slot slot = slots.get(slotIndex);
        ItemStack inSlot = slot.getItem();
        if (!inSlot.isEmpty() && !slot.mayPickup(player)) return;
        if (quickMove) {
            // Called once here; Minecraft repeats quickMoveStack while it returns a stack and the
            // slot still holds the same item.
            quickMoveStack(player, slotIndex);
            return;
        }
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty() && slot.mayPlace(carried)) slot.setByPlayer(carried.split(slot.getMaxStackSize(carried)));
        } else if (carried.isEmpty()) {
            carried = inSlot;
            slot.set(ItemStack.EMPTY);
            slot.onTake(player, carried);
        } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
            int n = Math.min(carried.getCount(), slot.getMaxStackSize(carried) - inSlot.getCount());
            inSlot.grow(n);
            carried.shrink(n);
            slot.setChanged();
        } else if (slot.mayPlace(carried)) {
            slot.setByPlayer(carried);
            carried = inSlot;
        }
    }

    /** Merges into stacks of the same item in [start, end), then fills empty slots that accept the stack. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (boolean merge : new boolean[]{true, false}) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.getItem();
                if (merge && !there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                    int count = Math.min(stack.getCount(), slot.getMaxStackSize(stack) - there.getCount());
                    if (count <= 0) continue;
                    there.grow(count);
                    stack.shrink(count);
                    slot.setChanged();
                    moved = true;
                } else if (!merge && there.isEmpty() && slot.mayPlace(stack)) {
                    // This keeps filling further empty slots; Minecraft stops after placing into
                    // the first empty slot that accepts the stack.
                    slot.setByPlayer(stack.split(slot.getMaxStackSize(stack)));
                    moved = true;
                }
            }
        }
        return moved;
    }

    /** What the game's sync does: the client's menu gets this menu's slot items and data slots. */
    public void copyTo(AbstractContainerMenu client) {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            if (client.slots.get(i).getItem() != stack) client.slots.get(i).set(stack.copy());
        }
        for (int d = 0; d < dataSlots.size(); d++)
            for (int i = 0; i < dataSlots.get(d).getCount(); i++) client.dataSlots.get(d).set(i, dataSlots.get(d).get(i));
    }
}
