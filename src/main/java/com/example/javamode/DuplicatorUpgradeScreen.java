package com.example.javamode;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Client screen for the duplicator upgrade menu, with the shared upgrade background and labels
 * left unchanged.
 */
public class DuplicatorUpgradeScreen extends UpgradeScreen {
    public DuplicatorUpgradeScreen(DuplicatorUpgradeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
