// Stand-in for NeoForge's ItemCapability: the providers registered per item.
package net.neoforged.neoforge.capabilities;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemCapability<T, C> {
    /**
     * Keeps one provider per item; NeoForge keeps and tries each registered.
     */
    public final Map<Item, ICapabilityProvider<ItemStack, C, T>> providers = new LinkedHashMap<>();
    private final String name;

    public ItemCapability(String name) { this.name = name; }

    public String name() { return name; }

    public T getCapability(ItemStack stack, C context) {
        ICapabilityProvider<ItemStack, C, T> provider = providers.get(stack.getItem());
        return provider == null ? null : provider.getCapability(stack, context);
    }
}
