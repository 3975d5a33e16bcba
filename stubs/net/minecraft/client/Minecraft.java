// Stand-in for the Minecraft client: the client player and level, the open screen, the connection to the
// server side, and the renderers' lookups the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Player player;
    public Level level;
    public Screen screen;
    public final Font font = new Font();
    private ClientPacketListener connection;
    private final Window window = new Window();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ModelManager models = new ModelManager();
    private final ResourceManager resourceManager = new ResourceManager();

    public static Minecraft getInstance() { return INSTANCE; }

    public ClientPacketListener getConnection() { return connection; }
    public void setConnection(ClientPacketListener connection) { this.connection = connection; }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public Window getWindow() { return window; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    /**
     * Both renderer getters return one shared model lookup here, unlike Minecraft's separate item
     * and block renderers.
     */
    public ModelManager getItemRenderer() { return models; }
    public ModelManager getBlockRenderer() { return models; }
    public ResourceManager getResourceManager() { return resourceManager; }

    /**
     * Ignores the atlas argument and makes a fresh sprite for any id, where Minecraft looks the
     * sprite up in that atlas.
     */
    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) { return TextureAtlasSprite::new; }
}
