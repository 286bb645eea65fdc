/*
 * Links two item-inventory blocks through a two-step selection kept in the stack's custom data. A
 * sneaking use on a block with an item-handler capability records that block's position and
 * dimension. A second sneaking use on another block in the same dimension passes both positions to
 * JavaModeWorldData.addItemLink and clears the selection. A plain use on a block that takes part
 * in a link in the current dimension removes its links. A sneaking use not aimed at a block
 * discards a pending selection, and the tooltip shows the pending source.
 */
package com.example.javamode;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;

public class RemoteControlItem extends Item {
    public RemoteControlItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        tooltipComponents.add(Component.translatable("tooltip.javamode.remote_control"));

        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData != null) {
            CompoundTag tag = customData.copyTag();
            if (tag.contains("SourcePos")) {
                // SourcePos holds a position packed with BlockPos.asLong when it was selected, and
                // BlockPos.of unpacks it here.
                BlockPos sourcePos = BlockPos.of(tag.getLong("SourcePos"));
                tooltipComponents.add(Component.literal("§aSource Selected: §e" + sourcePos.toShortString()));
            }
        }
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (player == null) return InteractionResult.PASS;

        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        ItemStack stack = context.getItemInHand();

        if (player.isSecondaryUseActive()) {
            if (!level.isClientSide()) {
                // The clicked face is tried first, then the side-less query. This way a block that
                // exposes its inventory only without a side still counts.
                var handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, context.getClickedFace());
                if (handler == null) {
                    handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
                }

                // Blocks without an item handler are rejected before the stored selection is read.
                // A pending source therefore survives a click on a non-inventory block.
                if (handler == null) {
                    player.displayClientMessage(Component.literal("§e[Advanced Research] §cThis block does not have any item inventories!"), true);
                    return InteractionResult.FAIL;
                }

                CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
                boolean hasSource = false;
                if (customData != null) {
                    CompoundTag tag = customData.copyTag();
                    if (tag.contains("SourcePos")) {
                        hasSource = true;
                        BlockPos sourcePos = BlockPos.of(tag.getLong("SourcePos"));
                        // SourceDim is the dimension id written at selection time. Comparing it
                        // with the current dimension id refuses links that would cross dimensions,
                        // and the selection is kept when this happens.
                        String sourceDim = tag.getString("SourceDim");
                        String currentDim = level.dimension().location().toString();

                        if (!sourceDim.equals(currentDim)) {
                            player.displayClientMessage(Component.literal("§e[Advanced Research] §cCannot link inventories across different dimensions!"), true);
                            return InteractionResult.FAIL;
                        }

                        // Clicking the source block again fails instead of creating a self-link,
                        // and the selection stays.
                        if (sourcePos.equals(pos)) {
                            player.displayClientMessage(Component.literal("§e[Advanced Research] §cCannot link a block to itself!"), true);
                            return InteractionResult.FAIL;
                        }

                        JavaModeWorldData.addItemLink(level, sourcePos, pos);
                        // Emptying the custom data ends the selection, so the next sneaking use
                        // picks a new source.
                        stack.set(DataComponents.CUSTOM_DATA, CustomData.EMPTY);

                        player.displayClientMessage(Component.literal("§e[Advanced Research] §aSuccessfully connected wireless item link: " + sourcePos.toShortString() + " -> " + pos.toShortString()), true);
                        return InteractionResult.SUCCESS;
                    }
                }

                // Reached only when no SourcePos was stored, because the linking branch always
                // returns. The clicked block becomes the source.
                if (!hasSource) {
                    CompoundTag tag = new CompoundTag();
                    tag.putLong("SourcePos", pos.asLong());
                    tag.putString("SourceDim", level.dimension().location().toString());
                    stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                    player.displayClientMessage(Component.literal("§e[Advanced Research] §aSelected transfer source at " + pos.toShortString()), true);
                    return InteractionResult.SUCCESS;
                }
            }
            // The client lands here and reports SUCCESS without inspecting the block. The server
            // alone decides the real outcome and sends the messages.
            return InteractionResult.SUCCESS;
        } else {
            if (!level.isClientSide()) {
                String currentDim = level.dimension().location().toString();
                // Scans all item links for one that touches this position in the current
                // dimension. removeItemLink is called only when a match exists, so a plain use on
                // an unlinked block falls through to default handling.
                boolean hasLink = JavaModeWorldData.getItemLinks().stream()
                    .anyMatch(link -> (link.source.equals(pos) || link.target.equals(pos)) && link.dimension.equals(currentDim));
                
                if (hasLink) {
                    JavaModeWorldData.removeItemLink(level, pos);
                    player.displayClientMessage(Component.literal("§e[Advanced Research] §cRemoved all wireless item links associated with this block."), true);
                    return InteractionResult.SUCCESS;
                }
            }
        }

        // Reached by a plain use on an unlinked block, or by any plain use on the client.
        return super.useOn(context);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only a sneaking use on the server, with a pending source, clears the selection. Every
        // other case gets the default item behaviour.
        if (!level.isClientSide() && player.isSecondaryUseActive()) {
            CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
            if (customData != null && customData.copyTag().contains("SourcePos")) {
                stack.set(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
                player.displayClientMessage(Component.literal("§e[Advanced Research] §eCleared remote control selection."), true);
                return InteractionResultHolder.success(stack);
            }
        }
        return super.use(level, player, hand);
    }
}
