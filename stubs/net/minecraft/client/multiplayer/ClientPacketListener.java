// Stand-in for the client's connection: what it sends reaches the server player directly, then the menu sync runs.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final ServerPlayer server;

    public ClientPacketListener(ServerPlayer server) { this.server = server; }

    /**
     * This is always the same fixed registry, unlike Minecraft's, which returns the registries the
     * server sent.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.WORLD; }

    public void send(ServerboundContainerButtonClickPacket packet) {
        if (server.containerMenu == null || server.containerMenu.containerId != packet.containerId()) return;
        server.containerMenu.clickMenuButton(server, packet.buttonId());
        server.syncMenu();
    }

    public void clickSlot(int containerId, int slot, boolean quickMove) {
        if (server.containerMenu == null || server.containerMenu.containerId != containerId) return;
        server.containerMenu.clicked(slot, quickMove, server);
        server.syncMenu();
    }

    public void closeContainer() {
        if (server.containerMenu != null) server.closeContainer();
    }
}
