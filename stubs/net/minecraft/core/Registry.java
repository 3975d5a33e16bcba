// Stand-in for Minecraft's registries: entries kept in registration order.
package net.minecraft.core;

import java.util.AbstractMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();
    private final ResourceLocation defaultId;

    public Registry(ResourceKey<? extends Registry<T>> key, String defaultId) {
        this.key = key;
        this.defaultId = defaultId == null ? null : ResourceLocation.parse(defaultId);
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public <V extends T> V register(ResourceLocation id, V value) {
        // Accepts entries at any time; Minecraft freezes its registries and then refuses new
        // entries.
        if (byId.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
        ids.put(value, id);
        return value;
    }

    /**
     * An unregistered value gives null even with a default id, unlike Minecraft's defaulted
     * registries, which give the default key.
     */
    public ResourceLocation getKey(T value) { return ids.get(value); }

    public T get(ResourceLocation id) {
        T value = byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    public Set<ResourceLocation> keySet() { return new LinkedHashSet<>(byId.keySet()); }

    public Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> set = new LinkedHashSet<>();
        byId.forEach((id, v) -> set.add(new AbstractMap.SimpleImmutableEntry<>(ResourceKey.create(key, id), v)));
        return set;
    }

    public int size() { return byId.size(); }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> entryKey) {
        T value = byId.get(entryKey.location());
        return value == null ? Optional.empty() : Optional.of(new Holder.Reference<>(entryKey, value));
    }
}
