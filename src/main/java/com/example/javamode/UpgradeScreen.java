/*
 * Client screen shared by the upgrade menus. It draws one fixed background texture behind the
 * slots and adds hover tooltips on top of the standard container rendering.
 */
package com.example.javamode;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Screen for an upgrade menu: the background sheet and the default title and inventory labels.
 */
public class UpgradeScreen extends AbstractContainerScreen<UpgradeMenu> {
    /**
     * Resolves to assets/javamode/textures/gui/upgrade.png in the loaded resources.
     */
    private static final ResourceLocation BACKGROUND_TEXTURE = ResourceLocation.fromNamespaceAndPath("javamode", "textures/gui/upgrade.png");

    public UpgradeScreen(UpgradeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Drawn after everything else so the tooltip for the hovered slot sits on top.
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Copies the imageWidth by imageHeight region at the texture's top-left to leftPos,
        // topPos. The 256, 256 pair is the texture's full size, so pixels map one to one.
        guiGraphics.blit(BACKGROUND_TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight, 256, 256);
    }
}
