/*
 * Block for the generator, registered under the furnace id. It creates its block entity from
 * GENERATOR_BE and hands the game that entity's static tick. On an empty-handed use on the server
 * it opens the entity's own menu, or the upgrade menu while the player sneaks. Each menu is sent
 * with the block position so the client can rebuild it against the same entity.
 */
package com.example.javamode;

import com.example.javamode.registration.ModBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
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

/**
 * Generator block. Right-click opens its menu; sneaking with an empty hand opens its upgrade menu.
 */
public class GeneratorBlock extends BaseEntityBlock {
    /**
     * The codec only needs the block properties, since the block keeps no state of its own.
     */
    public static final MapCodec<GeneratorBlock> CODEC = simpleCodec(GeneratorBlock::new);

    public GeneratorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // GENERATOR_BE accepts only the FURNACE block, which is this block's registration.
        return ModBlockEntities.GENERATOR_BE.get().create(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Menus are opened by the server, which sends them to the client.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof GeneratorBlockEntity generatorBE) {
            // While the player sneaks, the upgrade provider is used; otherwise the
            // GeneratorBlockEntity serves as its own menu provider.
            if (player.isSecondaryUseActive()) {
                player.openMenu(generatorBE.getUpgradeMenuProvider(), pos);
            } else {
                player.openMenu(generatorBE, pos);
            }
        }
        // Returned on both sides, and even with no generator entity present, so the click is never
        // passed on as an item use.
        return InteractionResult.SUCCESS;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // The ticker is null unless the asked type is the generator's type, so a wrong entity is
        // never ticked with GeneratorBlockEntity::tick.
        return createTickerHelper(blockEntityType, ModBlockEntities.GENERATOR_BE.get(), GeneratorBlockEntity::tick);
    }
}
