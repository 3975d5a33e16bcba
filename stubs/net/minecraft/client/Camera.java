// Stand-in for Minecraft's Camera: where the player's eyes are.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public record Camera(Vec3 getPosition) {
}
