package com.example.javamode;

import com.example.javamode.registration.ModEvents;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;

/**
 * Draws a beam from the generator to each block it is linked to.
 */
public class GeneratorRenderer implements BlockEntityRenderer<GeneratorBlockEntity> {
    public GeneratorRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(GeneratorBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int combinedLight, int combinedOverlay) {
        // Orange beams.
        renderBeams(be.getBlockPos(), be.getConnectedDuplicators(), poseStack, bufferSource, 255, 120, 0);
    }

    /**
     * The pose is at the block's corner, so each beam runs from this block's centre to the
     * target's centre in coordinates relative to this block.
     */
    static void renderBeams(BlockPos from, List<BlockPos> targets, PoseStack poseStack, MultiBufferSource bufferSource, int r, int g, int b) {
        // Every beam goes into the one lightning buffer.
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.lightning());
        for (BlockPos to : targets) {
            // Example: from (0,64,0) to (3,64,0), the beam runs from (0.5,0.5,0.5) to
            // (3.5,0.5,0.5).
            ModEvents.ClientGameplayEvents.drawBeam(consumer, poseStack.last(), 0.5f, 0.5f, 0.5f,
                    to.getX() - from.getX() + 0.5f, to.getY() - from.getY() + 0.5f, to.getZ() - from.getZ() + 0.5f,
                    0.05f, r, g, b, 200);
        }
    }
}
