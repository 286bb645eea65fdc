/*
 * Implements the wrench as an item whose sneaking use on a GeneratorBlockEntity,
 * PowerBankBlockEntity or DuplicatorBlockEntity records, completes or breaks a power link. The
 * first click on a source writes a pending link into the stack's custom data. The second click, on
 * a power bank or duplicator in the same dimension, checks the source's cap of four connections
 * and detaches the target from its previous source through unlinkFromSource. It then registers the
 * target on the new source, stores the source position on the target and clears the pending link.
 * Every state change happens on the server, and the client only reports success for those block
 * types.
 */
package com.example.javamode;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Sneak-use links a furnace or power bank to duplicators in two clicks; the pending link is kept
 * in the stack's custom data as LinkPos plus LinkType and LinkDim, and finishes only in that
 * dimension.
 */
public class WrenchItem extends Item {
    public WrenchItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // The translated description line comes before any lines the base Item adds.
        tooltipComponents.add(Component.translatable("tooltip.javamode.wrench"));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Without a player there is nobody to check for sneaking or to message, so the use is
        // passed on.
        if (player == null) return InteractionResult.PASS;
        
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        ItemStack stack = context.getItemInHand();

        // Only a sneaking (secondary) use creates or breaks links; a plain use falls through to
        // the default Item behaviour at the end.
        if (player.isSecondaryUseActive()) {
            // Links and the pending tag change on the server only, and the client branch below
            // merely reports the matching outcome.
            if (!level.isClientSide()) {
                BlockEntity be = level.getBlockEntity(pos);
                // The dimension key, such as minecraft:overworld, is stored with each pending link
                // and compared on completion, so a position saved in another dimension is never
                // looked up here.
                String dim = level.dimension().location().toString();
                
                if (be instanceof GeneratorBlockEntity generatorBE) {
                    // Clicking a furnace always starts over: the new tag replaces the stack's
                    // whole custom data, dropping any earlier pending link.
                    CompoundTag tag = new CompoundTag();
                    tag.putLong("LinkPos", pos.asLong());
                    tag.putString("LinkType", "furnace");
                    tag.putString("LinkDim", dim);
                    stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                    
                    player.displayClientMessage(Component.literal("§e[Advanced Research] §aStarted linking Furnace at " + pos.toShortString()), true);
                    return InteractionResult.SUCCESS;
                } else if (be instanceof PowerBankBlockEntity powerBankBE) {
                    CustomData data = stack.get(DataComponents.CUSTOM_DATA);
                    boolean hasLinkTag = false;
                    if (data != null) {
                        CompoundTag tag = data.copyTag();
                        // Only a pending furnace link from this dimension connects here; any other
                        // pending link falls through to disconnect or restart.
                        if (tag.contains("LinkPos") && "furnace".equals(tag.getString("LinkType")) && dim.equals(tag.getString("LinkDim"))) {
                            hasLinkTag = true;
                            BlockPos furnacePos = BlockPos.of(tag.getLong("LinkPos"));
                            BlockEntity furnaceBE = level.getBlockEntity(furnacePos);
                            if (furnaceBE instanceof GeneratorBlockEntity genBE) {
                                // At four or more connections the attempt is refused but the
                                // pending link stays on the stack, so the player can free a
                                // connection and click again; a missing furnace also leaves the
                                // pending link in place.
                                if (genBE.getConnectedDuplicators().size() >= 4) {
                                    player.displayClientMessage(Component.literal("§e[Advanced Research] §cThis Furnace already has the maximum of 4 connections!"), true);
                                } else {
                                    // Detaching from the old source first stops that source's list
                                    // from still counting this power bank, and unlinkFromSource
                                    // ignores a null old source.
                                    unlinkFromSource(level, powerBankBE.getConnectedGenerator(), pos);
                                    genBE.addDuplicator(pos);
                                    powerBankBE.setConnectedGenerator(furnacePos);
                                    // Clearing the custom data ends the pending link, so the next
                                    // sneaking click starts fresh.
                                    stack.set(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
                                    player.displayClientMessage(Component.literal("§e[Advanced Research] §aSuccessfully connected Furnace to Power Bank!"), true);
                                }
                            } else {
                                player.displayClientMessage(Component.literal("§e[Advanced Research] §cThe Furnace you originally clicked no longer exists!"), true);
                            }
                            return InteractionResult.SUCCESS;
                        }
                    }
                    
                    // Without a usable furnace link the click toggles the bank. A connected power
                    // bank is disconnected from its furnace on both sides, while an unconnected
                    // one becomes the start of a new powerbank link, replacing any other pending
                    // tag.
                    if (!hasLinkTag) {
                        BlockPos furnacePos = powerBankBE.getConnectedGenerator();
                        if (furnacePos != null) {
                            powerBankBE.setConnectedGenerator(null);
                            unlinkFromSource(level, furnacePos, pos);
                            player.displayClientMessage(Component.literal("§e[Advanced Research] §cDisconnected Power Bank from Furnace."), true);
                        } else {
                            CompoundTag tag = new CompoundTag();
                            tag.putLong("LinkPos", pos.asLong());
                            tag.putString("LinkType", "powerbank");
                            tag.putString("LinkDim", dim);
                            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                            player.displayClientMessage(Component.literal("§e[Advanced Research] §aStarted linking Power Bank at " + pos.toShortString()), true);
                        }
                        return InteractionResult.SUCCESS;
                    }
                } else if (be instanceof DuplicatorBlockEntity duplicatorBE) {
                    CustomData data = stack.get(DataComponents.CUSTOM_DATA);
                    boolean hasLinkTag = false;
                    if (data != null) {
                        CompoundTag tag = data.copyTag();
                        // A duplicator accepts a pending link from either a furnace or a power
                        // bank in this dimension.
                        if (tag.contains("LinkPos") && dim.equals(tag.getString("LinkDim"))) {
                            String type = tag.getString("LinkType");
                            if ("furnace".equals(type)) {
                                hasLinkTag = true;
                                BlockPos furnacePos = BlockPos.of(tag.getLong("LinkPos"));
                                BlockEntity furnaceBE = level.getBlockEntity(furnacePos);
                                if (furnaceBE instanceof GeneratorBlockEntity genBE) {
                                    if (genBE.getConnectedDuplicators().size() >= 4) {
                                        player.displayClientMessage(Component.literal("§e[Advanced Research] §cThis Furnace already has the maximum of 4 connections!"), true);
                                    } else {
                                        unlinkFromSource(level, duplicatorBE.getConnectedGenerator(), pos);
                                        genBE.addDuplicator(pos);
                                        duplicatorBE.setConnectedGenerator(furnacePos);
                                        stack.set(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
                                        player.displayClientMessage(Component.literal("§e[Advanced Research] §aSuccessfully connected Furnace and Duplicator!"), true);
                                    }
                                } else {
                                    player.displayClientMessage(Component.literal("§e[Advanced Research] §cThe Furnace you originally clicked no longer exists!"), true);
                                }
                                return InteractionResult.SUCCESS;
                            } else if ("powerbank".equals(type)) {
                                hasLinkTag = true;
                                BlockPos powerBankPos = BlockPos.of(tag.getLong("LinkPos"));
                                BlockEntity powerBankBE = level.getBlockEntity(powerBankPos);
                                if (powerBankBE instanceof PowerBankBlockEntity pbBE) {
                                    // Power banks have the same cap of four duplicators as
                                    // furnaces.
                                    if (pbBE.getConnectedDuplicators().size() >= 4) {
                                        player.displayClientMessage(Component.literal("§e[Advanced Research] §cThis Power Bank already has the maximum of 4 connections!"), true);
                                    } else {
                                        // The duplicator's earlier source, whether a furnace or a
                                        // power bank, loses it before the new power bank gains it.
                                        unlinkFromSource(level, duplicatorBE.getConnectedGenerator(), pos);
                                        pbBE.addDuplicator(pos);
                                        duplicatorBE.setConnectedGenerator(powerBankPos);
                                        stack.set(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
                                        player.displayClientMessage(Component.literal("§e[Advanced Research] §aSuccessfully connected Power Bank to Duplicator!"), true);
                                    }
                                } else {
                                    player.displayClientMessage(Component.literal("§e[Advanced Research] §cThe Power Bank you originally clicked no longer exists!"), true);
                                }
                                return InteractionResult.SUCCESS;
                            }
                        }
                    }
                    
                    // Disconnecting clears the duplicator's source and removes the duplicator from
                    // that source's list, while any pending tag is left untouched.
                    if (!hasLinkTag) {
                        BlockPos sourcePos = duplicatorBE.getConnectedGenerator();
                        if (sourcePos != null) {
                            duplicatorBE.setConnectedGenerator(null);
                            unlinkFromSource(level, sourcePos, pos);
                            player.displayClientMessage(Component.literal("§e[Advanced Research] §cDisconnected Duplicator from power source."), true);
                        } else {
                            player.displayClientMessage(Component.literal("§e[Advanced Research] §cPlease shift-right-click a Furnace or Power Bank first to start linking."), true);
                        }
                        return InteractionResult.SUCCESS;
                    }
                }
            } else {
                // On the client, the three linkable block types report SUCCESS without any
                // changes, matching the server, where each of those branches also returns SUCCESS.
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof GeneratorBlockEntity || be instanceof DuplicatorBlockEntity || be instanceof PowerBankBlockEntity) {
                    return InteractionResult.SUCCESS;
                }
            }
        }
        // Non-sneaking uses, and sneaking uses on blocks that are not linkable on either side, get
        // the default Item result.
        return super.useOn(context);
    }

    /**
     * Takes pos off the links of the furnace or power bank at sourcePos, so a block linked to a new
     * source no longer counts against its old one.
     */
    private static void unlinkFromSource(Level level, @Nullable BlockPos sourcePos, BlockPos pos) {
        if (sourcePos == null) return;
        // If the block at sourcePos is gone or is neither a furnace nor a power bank, nothing is
        // removed.
        BlockEntity sourceBE = level.getBlockEntity(sourcePos);
        if (sourceBE instanceof GeneratorBlockEntity genBE) {
            genBE.removeDuplicator(pos);
        } else if (sourceBE instanceof PowerBankBlockEntity pbBE) {
            pbBE.removeDuplicator(pos);
        }
    }
}
