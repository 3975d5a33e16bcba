// Stand-in game session: a fresh world with its server and client sides, and the player's input as the host
// delivers it (use the held item, screen input, ticks, frames). The mods are loaded once per JVM.
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Game {
    public final ServerLevel serverLevel = new ServerLevel();
    public final Level clientLevel = new Level(true, serverLevel);
    public final ServerPlayer serverPlayer;
    public final Player player;
    public final Minecraft mc = Minecraft.getInstance();
    private double mouseX;
    private double mouseY;

    /** What one frame drew: the GUI calls, the vertex buffers, whether the vanilla hotbar was drawn. */
    public record Frame(List<GuiGraphics.Drawn> gui, List<BufferBuilder> buffers, boolean hotbar) {}

    public Game() {
        ModLoader.load();
        // Client and server players share one item list and one set of cooldowns, so a change on
        // either side shows on both at once; in the game each side keeps its own.
        List<ItemStack> items = new ArrayList<>(Collections.nCopies(41, ItemStack.EMPTY));
        ItemCooldowns cooldowns = new ItemCooldowns();
        serverPlayer = new ServerPlayer(serverLevel, items, cooldowns);
        player = new Player(clientLevel, items, cooldowns);
        mc.player = player;
        mc.level = clientLevel;
        mc.screen = null;
        mc.setConnection(new ClientPacketListener(serverPlayer));
        Screen.shiftDown = false;
    }

    public ItemStack hold(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    public void sneak(boolean down) {
        player.setShiftKeyDown(down);
        serverPlayer.setShiftKeyDown(down);
    }

    public void holdShift(boolean down) { Screen.shiftDown = down; }

    public void moveTo(double x, double y, double z) {
        player.setPos(x, y, z);
        serverPlayer.setPos(x, y, z);
    }

    /**
     * Uses the held item as the game does: client side first, then server side; nothing while it cools down.
     * The off hand's item is used when the main hand's use takes no effect.
     */
    public void use() {
        for (InteractionHand hand : InteractionHand.values()) {
            Item item = player.getItemInHand(hand).getItem();
            if (player.getCooldowns().isOnCooldown(item)) continue;
            String result = item.use(clientLevel, player, hand).getResult();
            item.use(serverLevel, serverPlayer, hand);
            if (result.equals("SUCCESS") || result.equals("CONSUME")) return;
        }
    }

    public void click(double x, double y) {
        mouseX = x;
        mouseY = y;
        mc.screen.mouseClicked(x, y, 0);
    }

    public void drag(double x, double y) {
        mc.screen.mouseDragged(x, y, 0, x - mouseX, y - mouseY);
        mouseX = x;
        mouseY = y;
    }

    public void release() { mc.screen.mouseReleased(mouseX, mouseY, 0); }

    public void hover(double x, double y) {
        mouseX = x;
        mouseY = y;
    }

    public void scroll(double delta) { mc.screen.mouseScrolled(mouseX, mouseY, 0, delta); }

    public void key(int keyCode) { mc.screen.keyPressed(keyCode, 0, 0); }

    public void type(String text) {
        for (char c : text.toCharArray()) mc.screen.charTyped(c, 0);
    }

    /** One game tick: the client tick event, cooldowns, and the server closes a menu that is no longer valid. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        player.getCooldowns().tick();
        if (serverPlayer.containerMenu != null && !serverPlayer.containerMenu.stillValid(serverPlayer)) serverPlayer.closeContainer();
    }

    public Frame frame() {
        GuiGraphics gui = new GuiGraphics();
        BufferUploader.DRAWN.clear();
        // The screen draws before the level stage and the overlays here, so its calls come first
        // in the frame; Minecraft draws the screen last.
        if (mc.screen != null) mc.screen.render(gui, (int) mouseX, (int) mouseY, 0f);
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, new Camera(player.getEyePosition(1f))));
        boolean hotbar = !NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(VanillaGuiLayers.HOTBAR)).isCanceled();
        NeoForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.Chat(mc.getWindow(), gui));
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(gui));
        return new Frame(gui.drawn, new ArrayList<>(BufferUploader.DRAWN), hotbar);
    }
}
