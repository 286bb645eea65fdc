// Stand-in for Minecraft's client: its level, player, screen and a frame that runs the block entity
// renderers and the level render stages.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /**
     * Every block entity gets this one fixed light value, whereas Minecraft uses the light at each
     * block's position.
     */
    private static final int FULL_BRIGHT = 15728880;

    @Nullable
    public Level level;
    @Nullable
    public Player player;
    @Nullable
    public AbstractContainerScreen<?> screen;
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode(this);
    public final Font font = new Font();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    @Nullable
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public void setClientPlayer(Player player) {
        this.player = player;
        this.level = player.level();
    }

    public void setScreen(@Nullable AbstractContainerScreen<?> screen) {
        this.screen = screen;
        // The screen is initialised at a fixed 427 by 240, while Minecraft uses the window's
        // scaled size.
        if (screen != null) screen.init(this, 427, 240);
    }

    /**
     * Renders each client block entity through its registered renderer, posts every level render
     * stage, then flushes the buffers.
     */
    @SuppressWarnings("unchecked")
    public void renderFrame(float partialTick) {
        if (blockEntityRenderers == null) {
            blockEntityRenderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context(itemRenderer));
        }
        // The eye height is fixed at 1.62 instead of following the player's actual eye height.
        Camera camera = new Camera(new Vec3(player.getX(), player.getY() + 1.62, player.getZ()));
        Vec3 cam = camera.getPosition();
        for (BlockEntity blockEntity : level.getBlockEntities()) {
            BlockEntityRenderer<BlockEntity> renderer = (BlockEntityRenderer<BlockEntity>) blockEntityRenderers.get(blockEntity.getType());
            if (renderer == null) continue;
            PoseStack poseStack = new PoseStack();
            poseStack.translate(blockEntity.getBlockPos().getX() - cam.x, blockEntity.getBlockPos().getY() - cam.y, blockEntity.getBlockPos().getZ() - cam.z);
            renderer.render(blockEntity, partialTick, poseStack, renderBuffers.bufferSource(), FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        }
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            // Each stage gets a fresh identity PoseStack and only a camera and partial tick, while
            // Minecraft passes the level render's own matrices.
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), camera, () -> partialTick));
        }
    }
}
