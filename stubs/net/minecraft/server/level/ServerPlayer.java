// Stand-in for Minecraft's ServerPlayer: opens menus and does the game's menu sync to the client side
// (Minecraft.getInstance().player) directly, as single-player in one JVM.
package net.minecraft.server.level;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    private int containerCounter;

    public ServerPlayer(ServerLevel level, List<ItemStack> items, ItemCooldowns cooldowns) {
        super(level, items, cooldowns);
    }

    public void openMenu(MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        if (containerMenu != null) closeContainer();
        containerMenu = provider.createMenu(++containerCounter, getInventory(), this);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        extraData.accept(buf);
        Minecraft mc = Minecraft.getInstance();
        // Builds the client menu in the same JVM, where Minecraft sends an open-screen packet.
        mc.player.containerMenu = containerMenu.getType().create(containerMenu.containerId, mc.player.getInventory(), buf);
        syncMenu();
        mc.setScreen(MenuScreens.create(containerMenu.getType(), mc.player.containerMenu, mc.player.getInventory(), provider.getDisplayName()));
    }

    public void syncMenu() {
        Player client = Minecraft.getInstance().player;
        // Copies server state straight into the client menu instead of sending slot packets.
        if (containerMenu != null && client.containerMenu != null) containerMenu.copyTo(client.containerMenu);
    }

    /** Closes the menu on both sides, and the client's screen. */
    public void closeContainer() {
        Minecraft mc = Minecraft.getInstance();
        containerMenu.removed(this);
        containerMenu = null;
        if (mc.player.containerMenu != null) mc.player.containerMenu.removed(mc.player);
        mc.player.containerMenu = null;
        mc.setScreen(null);
    }
}
