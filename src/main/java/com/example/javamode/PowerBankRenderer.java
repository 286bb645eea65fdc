/*
 * Client renderer that draws the power bank's duplicator links as beams, using the generator
 * renderer's beam routine.
 */
package com.example.javamode;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Draws a beam from the power bank to each linked duplicator.
 */
public class PowerBankRenderer implements BlockEntityRenderer<PowerBankBlockEntity> {
    /**
     * The context is not used; the renderer keeps no state.
     */
    public PowerBankRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(PowerBankBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int combinedLight, int combinedOverlay) {
        // Same beam geometry as the generator's, in blue (0, 200, 255) in place of the generator's
        // orange (255, 120, 0).
        GeneratorRenderer.renderBeams(be.getBlockPos(), be.getConnectedDuplicators(), poseStack, bufferSource, 0, 200, 255);
    }
}
