// Stand-in for Minecraft's Player: hands, inventory, cooldowns, position and look, sneaking, messages shown.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Player {
    public AbstractContainerMenu containerMenu;
    public final List<Component> messages = new ArrayList<>();
    private final Level level;
    private final Inventory inventory;
    private final ItemCooldowns cooldowns;
    private Vec3 position = new Vec3(0.5, 64, 0.5);
    private Vec3 look = new Vec3(0, 0, 1);
    private boolean shiftKeyDown;

    public Player(Level level, List<ItemStack> items, ItemCooldowns cooldowns) {
        this.level = level;
        this.inventory = new Inventory(this, items);
        this.cooldowns = cooldowns;
    }

    public Level level() { return level; }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public Inventory getInventory() { return inventory; }
    public ItemCooldowns getCooldowns() { return cooldowns; }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.getItem(Inventory.OFFHAND_SLOT);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.OFFHAND_SLOT, stack);
    }

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    /**
     * Only records the message and ignores actionBar; Minecraft's base Player does nothing here.
     */
    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }

    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(position.x), (int) Math.floor(position.y), (int) Math.floor(position.z));
    }

    /**
     * Eye height here stays 1.62 whatever the pose; Minecraft lowers it when crouching.
     */
    public Vec3 getEyePosition(float partialTick) { return position.add(new Vec3(0, 1.62, 0)); }
    public Vec3 getLookAngle() { return look; }
    public void setLook(Vec3 direction) { look = direction; }
}
