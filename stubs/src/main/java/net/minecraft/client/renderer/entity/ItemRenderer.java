// Stand-in for Minecraft's ItemRenderer: records each item it is asked to draw.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class ItemRenderer {
    private final List<String> rendered = new ArrayList<>();

    /**
     * Level, entity and seed are ignored; the game uses them to choose an override model.
     */
    public BakedModel getModel(ItemStack stack, @Nullable Level level, @Nullable LivingEntity entity, int seed) {
        return new BakedModel("model of " + stack.getItem());
    }

    public void render(ItemStack stack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay, BakedModel model) {
        Vector3f at = poseStack.last().pose().transformPosition(new Vector3f());
        rendered.add(String.format("%s %s %s at %.3f %.3f %.3f", stack, displayContext, model, at.x, at.y, at.z));
    }

    public List<String> getRendered() {
        return rendered;
    }
}
