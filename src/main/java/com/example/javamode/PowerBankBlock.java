/*
 * Defines the power bank block, which forwards ticking to its block entity and handles
 * right-clicks and removal. A right-click checks the held item in a fixed order: a wrench passes,
 * an upgrade item is applied only while sneaking, and anything else prints a status report.
 * Removing the block detaches it from its recorded generator and from each recorded duplicator,
 * using positions stored in its block entity.
 */
package com.example.javamode;

import com.example.javamode.registration.ModBlockEntities;
import com.example.javamode.registration.ModItems;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class PowerBankBlock extends BaseEntityBlock {
    /**
     * Block codec built from the properties constructor, returned by codec().
     */
    public static final MapCodec<PowerBankBlock> CODEC = simpleCodec(PowerBankBlock::new);

    public PowerBankBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders as invisible by default, so MODEL is needed for the block to
        // show.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return ModBlockEntities.POWER_BANK_BE.get().create(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof PowerBankBlockEntity powerBankBE) {
            ItemStack mainHand = player.getItemInHand(InteractionHand.MAIN_HAND);

            // Leave wrench interactions to the wrench
            if (mainHand.is(ModItems.WRENCH.get())) {
                return InteractionResult.PASS;
            }

            // Apply upgrades if holding one
            if (mainHand.getItem() instanceof PowerBankUpgradeItem upgradeItem) {
                if (player.isSecondaryUseActive()) {
                    // Tier changes, item use, messages and sound happen only on the server; the
                    // client just reports SUCCESS.
                    if (!level.isClientSide()) {
                        int currentTier = powerBankBE.getUpgradeTier();
                        int upgradeTier = upgradeItem.getTier();

                        // Upgrades must go in order: tier 1 needs tier 0, and tier 2 needs tier 1.
                        // An item of any other tier changes nothing, yet the click still succeeds.
                        if (upgradeTier == 1) {
                            if (currentTier == 0) {
                                powerBankBE.setUpgradeTier(1);
                                // Creative players keep the upgrade item.
                                if (!player.isCreative()) mainHand.shrink(1);
                                player.displayClientMessage(Component.literal("§e[Advanced Research] §aPower Bank upgraded to Tier 1!"), false);
                                level.playSound(null, pos, SoundEvents.ANVIL_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);
                            } else {
                                player.displayClientMessage(Component.literal("§e[Advanced Research] §cThis Power Bank is already Tier 1 or higher."), false);
                            }
                        } else if (upgradeTier == 2) {
                            if (currentTier == 1) {
                                powerBankBE.setUpgradeTier(2);
                                if (!player.isCreative()) mainHand.shrink(1);
                                player.displayClientMessage(Component.literal("§e[Advanced Research] §aPower Bank upgraded to Tier 2!"), false);
                                level.playSound(null, pos, SoundEvents.ANVIL_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);
                            } else if (currentTier == 0) {
                                player.displayClientMessage(Component.literal("§e[Advanced Research] §cYou must apply a Tier 1 upgrade first!"), false);
                            } else {
                                player.displayClientMessage(Component.literal("§e[Advanced Research] §cThis Power Bank is already Tier 2."), false);
                            }
                        }
                    }
                    return InteractionResult.SUCCESS;
                } else {
                    // The hint is sent only on the client, so it appears once rather than from
                    // both sides.
                    if (level.isClientSide()) {
                        player.displayClientMessage(Component.literal("§e[Advanced Research] §7Sneak (Shift) + Right-click to apply this upgrade."), false);
                    }
                    return InteractionResult.SUCCESS;
                }
            }

            // Otherwise display status
            if (!level.isClientSide()) {
                int tier = powerBankBE.getUpgradeTier();
                int stored = powerBankBE.getEnergyStorage().getEnergyStored();
                int capacity = powerBankBE.getEnergyStorage().getMaxEnergyStored();
                BlockPos genPos = powerBankBE.getConnectedGenerator();
                int connectedDups = powerBankBE.getConnectedDuplicators().size();

                player.displayClientMessage(Component.literal("§e[Advanced Research] §aPower Bank Status (Tier " + tier + "):"), false);
                player.displayClientMessage(Component.literal("§e[Advanced Research] §7Energy: §e" + String.format("%,d", stored) + " / " + String.format("%,d", capacity) + " FE"), false);
                if (genPos != null) {
                    player.displayClientMessage(Component.literal("§e[Advanced Research] §7Connected Generator: §a" + genPos.toShortString()), false);
                } else {
                    player.displayClientMessage(Component.literal("§e[Advanced Research] §7Connected Generator: §cNone"), false);
                }
                // The "/ 4" is literal text and is not read from the block entity.
                player.displayClientMessage(Component.literal("§e[Advanced Research] §7Connected Duplicators: §b" + connectedDups + " / 4"), false);
            }
            return InteractionResult.SUCCESS;
        }
        // If the block entity is missing or of another type, the click is passed on.
        return InteractionResult.PASS;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Cleanup runs only when the block becomes a different block; a change in state alone
        // keeps the links.
        if (!state.is(newState.getBlock())) {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof PowerBankBlockEntity powerBankBE) {
                // Remove this Power Bank from any connected Generator links
                BlockPos genPos = powerBankBE.getConnectedGenerator();
                if (genPos != null) {
                    BlockEntity gbe = level.getBlockEntity(genPos);
                    if (gbe instanceof GeneratorBlockEntity generatorBE) {
                        // The generator is given this power bank's own position to remove.
                        generatorBE.removeDuplicator(pos);
                    }
                }

                // Disconnect duplicators that are linking to this breaking Power Bank
                for (BlockPos dupPos : new ArrayList<>(powerBankBE.getConnectedDuplicators())) {
                    BlockEntity dbe = level.getBlockEntity(dupPos);
                    if (dbe instanceof DuplicatorBlockEntity duplicatorBE) {
                        duplicatorBE.setConnectedGenerator(null);
                    }
                }
            }
            // Called only inside the block-change branch, which is where the base class removes
            // the block entity.
            super.onRemove(state, level, pos, newState, isMoving);
        }
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // The ticker is returned only when the type is the power bank's; it is not limited to one
        // side, so tick runs on both client and server.
        return createTickerHelper(blockEntityType, ModBlockEntities.POWER_BANK_BE.get(), PowerBankBlockEntity::tick);
    }
}
