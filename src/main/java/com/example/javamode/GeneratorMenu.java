/*
 * Menu over the generator's item handler that also mirrors 8 ints of machine state. On the server
 * the caller passes in a ContainerData. On the client a blank SimpleContainerData starts at zeros,
 * and the data-slot sync fills it in. The getters then rebuild energy and capacity from two halves
 * each.
 */
package com.example.javamode;

import com.example.javamode.registration.ModMenuTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

/**
 * The generator's fuel (slot 0) and coolant (slot 1) slots, and its 8 data values: energy and
 * capacity as 16-bit halves at 0-3, then burn, max burn, coolant and max coolant times.
 */
public class GeneratorMenu extends UpgradeMenu {
    private final ContainerData data;

    public GeneratorMenu(int containerId, Inventory inv, RegistryFriendlyByteBuf buf) {
        // The client has no live values yet, so it starts from 8 zeros until the first sync
        // arrives.
        this(containerId, inv, (GeneratorBlockEntity) inv.player.level().getBlockEntity(buf.readBlockPos()), new SimpleContainerData(8));
    }

    public GeneratorMenu(int containerId, Inventory inv, GeneratorBlockEntity blockEntity, ContainerData data) {
        super(ModMenuTypes.GENERATOR_MENU.get(), containerId, inv, blockEntity, blockEntity.getItemHandler());
        // Throws if the given data holds fewer than 8 values, so the fixed indexes below stay in
        // range.
        checkContainerDataCount(data, 8);
        this.data = data;
        // Registers each of the 8 values for syncing to the client while the menu is open.
        this.addDataSlots(data);
    }

    public int getEnergy() {
        // Low half at 0, high half at 1. For 100000 FE the halves are 34464 and 1, and 1 << 16 |
        // 34464 gives 65536 + 34464 = 100000. The 0xFFFF masks keep a half that comes back
        // negative from spilling into the upper bits.
        return (data.get(1) & 0xFFFF) << 16 | data.get(0) & 0xFFFF;
    }

    public int getMaxEnergy() {
        return (data.get(3) & 0xFFFF) << 16 | data.get(2) & 0xFFFF;
    }

    /**
     * The timers are read whole, unlike energy, because they are not split.
     */
    public int getBurnTime() { return data.get(4); }
    public int getMaxBurnTime() { return data.get(5); }
    public int getCoolantTime() { return data.get(6); }
    public int getMaxCoolantTime() { return data.get(7); }
}
