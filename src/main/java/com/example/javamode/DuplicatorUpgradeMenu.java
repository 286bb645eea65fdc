/*
 * Upgrade menu bound to a duplicator, built on the shared UpgradeMenu with the duplicator's
 * upgrade handler as its slots.
 */
package com.example.javamode;

import com.example.javamode.registration.ModMenuTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/**
 * The duplicator's 3 upgrade slots: speed, fuel and double, in that order.
 */
public class DuplicatorUpgradeMenu extends UpgradeMenu {
    public DuplicatorUpgradeMenu(int containerId, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Client constructor: it reads the block position the server wrote in openMenu and looks
        // up the duplicator at that position in the client's level.
        this(containerId, inv, (DuplicatorBlockEntity) inv.player.level().getBlockEntity(buf.readBlockPos()));
    }

    public DuplicatorUpgradeMenu(int containerId, Inventory inv, DuplicatorBlockEntity blockEntity) {
        // The base menu lays out one slot for each slot the upgrade handler reports.
        super(ModMenuTypes.DUPLICATOR_UPGRADE_MENU.get(), containerId, inv, blockEntity, blockEntity.getUpgradeHandler());
    }
}
