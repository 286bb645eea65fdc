package com.example.javamode;

import com.example.javamode.registration.ModBlockEntities;
import com.example.javamode.registration.ModBlocks;
import com.example.javamode.registration.ModCreativeTabs;
import com.example.javamode.registration.ModItems;
import com.example.javamode.registration.ModMenuTypes;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/**
 * Entry point: hands every deferred register to the mod bus. Blocks come first because the block
 * items and block entity types read them.
 */
@Mod("javamode")
public class JavaMode {
    /**
     * Each register only records its suppliers here; the entries are created when the registry
     * events fire on this bus.
     */
    public JavaMode(IEventBus modEventBus) {
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITY_TYPES.register(modEventBus);
        ModMenuTypes.MENUS.register(modEventBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);
    }
}
