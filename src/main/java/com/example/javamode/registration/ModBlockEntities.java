/*
 * Registers three block entity types under the javamode namespace, each tying a block entity
 * constructor to the one block it may belong to. The blocks' newBlockEntity and getTicker read
 * these holders, so the types must be registered before any world loads.
 */
package com.example.javamode.registration;

import com.example.javamode.DuplicatorBlockEntity;
import com.example.javamode.GeneratorBlockEntity;
import com.example.javamode.PowerBankBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {
    /**
     * JavaMode adds this register to the mod bus after ModBlocks.BLOCKS, so the blocks exist when
     * the suppliers below run.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "javamode");

    /**
     * Bound to ModBlocks.FURNACE, the generator block's id, while the type itself is registered as
     * generator; the block and entity ids differ.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GeneratorBlockEntity>> GENERATOR_BE =
            BLOCK_ENTITY_TYPES.register("generator", () -> BlockEntityType.Builder.of(GeneratorBlockEntity::new, ModBlocks.FURNACE.get()).build(null));

    /**
     * build(null) passes no data-fixer type, so the saved data of these entities is not run
     * through data fixers.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DuplicatorBlockEntity>> DUPLICATOR_BE =
            BLOCK_ENTITY_TYPES.register("duplicator", () -> BlockEntityType.Builder.of(DuplicatorBlockEntity::new, ModBlocks.DUPLICATOR.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PowerBankBlockEntity>> POWER_BANK_BE =
            BLOCK_ENTITY_TYPES.register("power_bank", () -> BlockEntityType.Builder.of(PowerBankBlockEntity::new, ModBlocks.POWER_BANK.get()).build(null));
}
