// Stand-in for Minecraft's menu button packet.
package net.minecraft.network.protocol.game;

public record ServerboundContainerButtonClickPacket(int containerId, int buttonId) {
}
