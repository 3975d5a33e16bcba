// Stand-in for Minecraft's FriendlyByteBuf: values read back in the order written.
package net.minecraft.network;

import java.util.ArrayDeque;

public class FriendlyByteBuf {
    private final ArrayDeque<Object> values = new ArrayDeque<>();

    public FriendlyByteBuf writeBoolean(boolean value) {
        values.add(value);
        return this;
    }

    /**
     * Reading past the end throws NoSuchElementException here; Minecraft's buffer throws
     * IndexOutOfBoundsException.
     */
    public boolean readBoolean() { return (Boolean) values.remove(); }
}
