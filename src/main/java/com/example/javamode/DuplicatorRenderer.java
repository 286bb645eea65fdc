package com.example.javamode;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the item being researched (mode 1) or duplicated (mode 2) floating, spinning and bobbing
 * above the block.
 */
public class DuplicatorRenderer implements BlockEntityRenderer<DuplicatorBlockEntity> {
    private final ItemRenderer itemRenderer;

    public DuplicatorRenderer(BlockEntityRendererProvider.Context context) {
        this.itemRenderer = context.getItemRenderer();
    }

    @Override
    public void render(DuplicatorBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int combinedLight, int combinedOverlay) {
        int mode = be.getActiveMode();
        // Other modes have nothing to show.
        if (mode != 1 && mode != 2) return;

        ItemStack active = mode == 1 ? be.getActiveResearchItem() : be.getDuplicationTarget();
        if (active.isEmpty()) return;

        // Get the world time for smooth bobbing & rotation
        float gameTime = (be.getLevel() != null ? be.getLevel().getGameTime() : 0) + partialTick;
        
        // Sine-wave bobbing motion
        float bobOffset = (float) Math.sin(gameTime * 0.08f) * 0.06f; 
        
        // Base hover height (slightly higher for a floating feel)
        float floatY = 1.35f + bobOffset;
        
        // Rotation speed
        float rotAngle = gameTime * 2.5f;

        poseStack.pushPose();
        
        // Center the floating item in the block
        poseStack.translate(0.5, floatY, 0.5);
        
        // Subtle tilting motion on X and Z axes
        float pitchWobble = 12.0f * (float) Math.sin(gameTime * 0.06f); // Slower, gentle pitch
        float rollWobble = 8.0f * (float) Math.cos(gameTime * 0.06f);   // Gentle roll perpendicular to pitch
        
        // Rotations apply in order X, Z, then Y, so the spin happens inside the tilted frame.
        // Changing the order changes the motion.
        poseStack.mulPose(Axis.XP.rotationDegrees(pitchWobble));
        poseStack.mulPose(Axis.ZP.rotationDegrees(rollWobble));
        poseStack.mulPose(Axis.YP.rotationDegrees(rotAngle));

        // Scale down the floating item
        poseStack.scale(0.75f, 0.75f, 0.75f);

        // Copy stack, set count to 1 so only a single item is drawn
        ItemStack displayStack = active.copy();
        displayStack.setCount(1);

        // Get baked model (handles block items vs flat items automatically)
        BakedModel bakedModel = this.itemRenderer.getModel(displayStack, be.getLevel(), null, 0);
        
        // Render the item in ground/free-floating display context at full brightness
        this.itemRenderer.render(displayStack, ItemDisplayContext.GROUND, false, poseStack, bufferSource, 15728880, OverlayTexture.NO_OVERLAY, bakedModel);

        // Must match pushPose, or the transforms leak into later renderers.
        poseStack.popPose();
    }
}
