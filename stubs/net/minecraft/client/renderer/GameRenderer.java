// Stand-in for Minecraft's GameRenderer: shaders are not loaded here.
package net.minecraft.client.renderer;

public class GameRenderer {
    public static Object getPositionTexColorShader() { return null; }
}
