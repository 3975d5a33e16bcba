// Stand-in for Minecraft's AbstractContainerScreen: centred image, slots drawn and clicked on the server's menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    protected int titleLabelX;
    protected int titleLabelY;
    protected int inventoryLabelX;
    protected int inventoryLabelY;
    protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        renderBg(gui, partialTick, mouseX, mouseY);
        hoveredSlot = null;
        gui.pose().pushPose();
        gui.pose().translate(leftPos, topPos, 0);
        for (Slot slot : menu.slots) {
            renderSlot(gui, slot);
            if (isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY)) hoveredSlot = slot;
        }
        renderLabels(gui, mouseX, mouseY);
        gui.pose().popPose();
    }

    protected abstract void renderBg(GuiGraphics gui, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics gui, int mouseX, int mouseY) {}

    protected void renderSlot(GuiGraphics gui, Slot slot) { gui.renderItem(slot.getItem(), slot.x, slot.y); }

    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double mx = mouseX - leftPos, my = mouseY - topPos;
        return mx >= x - 1 && mx < x + width + 1 && my >= y - 1 && my < y + height + 1;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (Slot slot : menu.slots)
            if (isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY)) {
                // Any mouse button clicks the slot, and shift is the only modifier; Minecraft's
                // tells buttons and click types apart.
                minecraft.getConnection().clickSlot(menu.containerId, slot.index, hasShiftDown());
                return true;
            }
        return false;
    }

    @Override
    public void onClose() { minecraft.getConnection().closeContainer(); }
}
