/*
 * Draws the generator's container screen: a background texture, an energy bar that grows left to
 * right, a coolant tube that drains from the top down, a scaled fuel percentage label and hover
 * tooltips for the bar and the tube. Each frame, render delegates to the base screen, which calls
 * renderBg and renderLabels, and then draws tooltips last so they sit above everything else. Every
 * gauge reads live values from the menu and divides them by the menu's maximum, so a zero or
 * negative maximum simply shows the gauge as empty.
 */
package com.example.javamode;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class GeneratorScreen extends AbstractContainerScreen<GeneratorMenu> {
    private static final ResourceLocation BACKGROUND_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("javamode", "textures/gui/furnaceui.png");

    /**
     * Bar rectangle on screen, relative to leftPos/topPos; the grey strip is copied from (EMPTY_U,
     * EMPTY_V) in the same 256x256 texture.
     */
    private static final int ENERGY_BAR_X = 56;
    private static final int ENERGY_BAR_Y = 57;
    private static final int ENERGY_BAR_WIDTH = 60;
    private static final int ENERGY_BAR_HEIGHT = 21;
    private static final int ENERGY_BAR_EMPTY_U = 145;
    private static final int ENERGY_BAR_EMPTY_V = 191;

    /**
     * Tube rectangle, relative to leftPos/topPos, with the white empty-tube strip at (EMPTY_U,
     * EMPTY_V) in the texture.
     */
    private static final int COOLANT_TUBE_X = 137;
    private static final int COOLANT_TUBE_Y = 21;
    private static final int COOLANT_TUBE_WIDTH = 8;
    private static final int COOLANT_TUBE_HEIGHT = 25;
    private static final int COOLANT_TUBE_EMPTY_U = 222;
    private static final int COOLANT_TUBE_EMPTY_V = 190;

    private static final int FUEL_TEXT_X = 62;
    private static final int FUEL_TEXT_Y = 45;

    public GeneratorScreen(GeneratorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Matches the 176x166 region that renderBg copies from the texture's top-left corner.
        this.imageWidth = 176;
        this.imageHeight = 166;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // The vanilla slot-item tooltip comes first, so the custom tooltips below are drawn after
        // it.
        this.renderTooltip(guiGraphics, mouseX, mouseY);
        renderCustomTooltips(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        guiGraphics.blit(BACKGROUND_TEXTURE,
                leftPos, topPos,
                0, 0,
                imageWidth, imageHeight,
                256, 256);

        // Energy bar - grey (unfilled) part on top
        int energy = menu.getEnergy();
        int maxEnergy = menu.getMaxEnergy();
        int filledWidth = 0;
        if (maxEnergy > 0 && energy > 0) {
            // The long cast keeps energy * 60 from overflowing int, and min clamps energy above
            // max. Example: 500 of 1000 FE gives 500*60/1000 = 30 filled pixels.
            filledWidth = Math.min(ENERGY_BAR_WIDTH, (int)((long)energy * ENERGY_BAR_WIDTH / maxEnergy));
        }
        int unfilledWidth = ENERGY_BAR_WIDTH - filledWidth;
        if (unfilledWidth > 0) {
            // Only the right-hand unfilled part is covered, starting filledWidth pixels in on both
            // screen and texture; with 30 filled, 30 grey pixels are drawn from x+30 and u=175.
            guiGraphics.blit(BACKGROUND_TEXTURE,
                    leftPos + ENERGY_BAR_X + filledWidth, topPos + ENERGY_BAR_Y,
                    ENERGY_BAR_EMPTY_U + filledWidth, ENERGY_BAR_EMPTY_V,
                    unfilledWidth, ENERGY_BAR_HEIGHT,
                    256, 256);
        }

        // Coolant tube - white (empty) part on top
        int coolantTime = menu.getCoolantTime();
        int maxCoolantTime = menu.getMaxCoolantTime();
        int filledHeight = 0;
        if (maxCoolantTime > 0 && coolantTime > 0) {
            filledHeight = Math.min(COOLANT_TUBE_HEIGHT, (int)((long)coolantTime * COOLANT_TUBE_HEIGHT / maxCoolantTime));
        }
        int unfilledHeight = COOLANT_TUBE_HEIGHT - filledHeight;
        // The empty part is drawn from the top down, leaving the remaining coolant visible at the
        // bottom. Example: 100 of 400 ticks gives 25*100/400 = 6 filled rows, so the top 19 rows
        // are covered.
        if (unfilledHeight > 0) {
            guiGraphics.blit(BACKGROUND_TEXTURE,
                    leftPos + COOLANT_TUBE_X, topPos + COOLANT_TUBE_Y,
                    COOLANT_TUBE_EMPTY_U, COOLANT_TUBE_EMPTY_V,
                    COOLANT_TUBE_WIDTH, unfilledHeight,
                    256, 256);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Overrides the default labels completely, so no title or inventory label is drawn.
        // Coordinates here are relative to the GUI's top-left corner.
        int burnTime = menu.getBurnTime();
        int maxBurnTime = menu.getMaxBurnTime();
        int fuelPct = 0;
        if (maxBurnTime > 0 && burnTime > 0) {
            fuelPct = Math.min(100, (int)((long)burnTime * 100 / maxBurnTime));
        }
        String fuelText = fuelPct + "%";
        int textWidth = font.width(fuelText);
        float scale = 0.75F;
        guiGraphics.pose().pushPose();
        guiGraphics.pose().scale(scale, scale, scale);
        // Center the text around X = 72 in unscaled GUI coordinates
        float targetCenterX = 72.0F;
        // Drawing happens in scaled space, so the target x is divided by the scale. Example: a
        // 20px-wide string becomes 15px; 72 - 7.5 = 64.5, and 64.5 / 0.75 = 86.
        float scaledX = (targetCenterX - textWidth * scale / 2.0F) / scale;
        // This is 60 in scaled units, which lands at 45 in GUI units.
        float scaledY = FUEL_TEXT_Y + 15;
        guiGraphics.drawString(font, fuelText, (int)scaledX, (int)scaledY, 0xFF373737, false);
        guiGraphics.pose().popPose();
    }

    private void renderCustomTooltips(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Both hit tests use half-open ranges on the same rectangles that renderBg draws, so the
        // tooltip appears exactly over the gauge.
        if (mouseX >= leftPos + ENERGY_BAR_X && mouseX < leftPos + ENERGY_BAR_X + ENERGY_BAR_WIDTH
            && mouseY >= topPos + ENERGY_BAR_Y && mouseY < topPos + ENERGY_BAR_Y + ENERGY_BAR_HEIGHT) {
            guiGraphics.renderTooltip(font,
                    Component.literal(menu.getEnergy() + " / " + menu.getMaxEnergy() + " FE"),
                    mouseX, mouseY);
        }
        if (mouseX >= leftPos + COOLANT_TUBE_X && mouseX < leftPos + COOLANT_TUBE_X + COOLANT_TUBE_WIDTH
            && mouseY >= topPos + COOLANT_TUBE_Y && mouseY < topPos + COOLANT_TUBE_Y + COOLANT_TUBE_HEIGHT) {
            guiGraphics.renderTooltip(font,
                    Component.literal("Coolant Remaining: " + menu.getCoolantTime() + " ticks"),
                    mouseX, mouseY);
        }
    }
}
