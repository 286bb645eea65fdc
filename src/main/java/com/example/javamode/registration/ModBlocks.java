/*
 * Registers the three machine blocks under javamode ids, each with default block properties.
 * ModBlockEntities resolves these holders when it builds its entity types.
 */
package com.example.javamode.registration;

import com.example.javamode.DuplicatorBlock;
import com.example.javamode.GeneratorBlock;
import com.example.javamode.PowerBankBlock;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    /**
     * The suppliers below run only when the block registry event fires after JavaMode adds this
     * register to the mod bus.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "javamode");

    /**
     * The generator is registered as javamode:furnace, the id its item, translations and wrench
     * messages use.
     */
    public static final DeferredHolder<Block, Block> FURNACE = BLOCKS.register("furnace",
            () -> new GeneratorBlock(BlockBehaviour.Properties.of()));

    /**
     * Properties.of() leaves every block property at its default.
     */
    public static final DeferredHolder<Block, Block> DUPLICATOR = BLOCKS.register("duplicator",
            () -> new DuplicatorBlock(BlockBehaviour.Properties.of()));

    /**
     * Paired with POWER_BANK_BE in ModBlockEntities, which accepts only this block.
     */
    public static final DeferredHolder<Block, Block> POWER_BANK = BLOCKS.register("power_bank",
            () -> new PowerBankBlock(BlockBehaviour.Properties.of()));
}
