// Stand-in for Minecraft's data component types: a typed key on an ItemStack.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
