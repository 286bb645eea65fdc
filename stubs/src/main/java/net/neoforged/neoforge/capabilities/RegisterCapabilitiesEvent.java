// Stand-in for NeoForge's RegisterCapabilitiesEvent. The vanilla chest and furnace get their item
// handler here, as NeoForge gives them one.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    public RegisterCapabilitiesEvent() {
        registerBlockEntity(Capabilities.ItemHandler.BLOCK, BlockEntityType.CHEST, (be, side) -> be.getItems());
        registerBlockEntity(Capabilities.ItemHandler.BLOCK, BlockEntityType.FURNACE, (be, side) -> be.getItems());
    }

    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        capability.register(type, provider);
    }
}
