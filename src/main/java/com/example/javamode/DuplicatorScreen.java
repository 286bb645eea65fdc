/*
 * Draws the duplicator's screen on the client and turns mouse input into scroll requests, reading
 * all of its numbers from DuplicatorMenu's synced data. renderBg draws the background, the
 * progress and energy fills, a dimmed ghost of the item being researched, and a scrollbar handle
 * placed by scrollRow. renderTooltip picks a tooltip by slot and machine mode, and
 * renderCustomTooltips adds text for the two bars. Clicking, dragging and the mouse wheel compute
 * a new row bounded by getMaxScrollRow and pass it to the menu's setScrollRow, which forwards it
 * to the server.
 */
package com.example.javamode;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class DuplicatorScreen extends AbstractContainerScreen<DuplicatorMenu> {
    private static final ResourceLocation BACKGROUND_TEXTURE = ResourceLocation.fromNamespaceAndPath("javamode", "textures/gui/dupemenu.png");
    /**
     * Set by a left click inside the scrollbar hit area and cleared by any left release, so a drag
     * keeps scrolling even after the cursor leaves the track.
     */
    private boolean isDraggingScrollbar = false;

    /**
     * Screen offsets of the progress fill relative to the GUI corner; the U and V values locate
     * the filled bar image in the 256x256 texture.
     */
    private static final int PROGRESS_BAR_X = 46;
    private static final int PROGRESS_BAR_Y = 25;
    private static final int PROGRESS_BAR_WIDTH = 98;
    private static final int PROGRESS_BAR_HEIGHT = 17;
    private static final int PROGRESS_BAR_U = 140;
    private static final int PROGRESS_BAR_V = 239;

    /**
     * Screen offsets of the energy fill relative to the GUI corner; the U and V values locate the
     * full bar image in the texture, which is cropped from the top as energy drops.
     */
    private static final int ENERGY_BAR_X = 13;
    private static final int ENERGY_BAR_Y = 70;
    private static final int ENERGY_BAR_WIDTH = 11;
    private static final int ENERGY_BAR_HEIGHT = 60;
    private static final int ENERGY_BAR_U = 243;
    private static final int ENERGY_BAR_V = 195;

    public DuplicatorScreen(DuplicatorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        this.imageHeight = 222;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        this.renderTooltip(guiGraphics, mouseX, mouseY);
        // Bar tooltips are drawn after the slot tooltip, so both can show at once when the areas
        // overlap.
        this.renderCustomTooltips(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Custom tooltips apply only when nothing is held on the cursor. Checks run in order, and
        // the first one that draws returns, so the later branches never draw a second tooltip.
        if (this.menu.getCarried().isEmpty() && this.hoveredSlot != null) {
            // An empty input slot still explains what the machine is consuming, using the same
            // item that renderBg draws as a ghost.
            if (this.hoveredSlot.index == 0 && !this.hoveredSlot.hasItem() && this.menu.getBlockEntity() instanceof DuplicatorBlockEntity dbe) {
                ItemStack active = dbe.getActiveResearchItem();
                if (!active.isEmpty()) {
                    List<Component> tooltip = new ArrayList<>();
                    tooltip.add(Component.translatable(active.getDescriptionId()).withStyle(ChatFormatting.YELLOW));
                    tooltip.add(Component.literal("§7(Currently Researching)"));
                    tooltip.add(Component.literal(""));
                    int eaten = this.menu.getEaten();
                    int required = this.menu.getRequired();
                    tooltip.add(Component.literal("Research Progress: §e" + eaten + " / " + required));
                    guiGraphics.renderTooltip(this.font, tooltip, Optional.empty(), mouseX, mouseY);
                    return;
                }
            }
            // In duplication mode the output slot always shows the remaining count, whether or not
            // it holds an item yet.
            if (this.hoveredSlot.index == 1) {
                int mode = this.menu.getActiveMode();
                if (mode == 2) {
                    List<Component> tooltip = new ArrayList<>();
                    int limit = this.menu.getDuplicationLimit();
                    if (this.hoveredSlot.hasItem()) {
                        ItemStack itemstack = this.hoveredSlot.getItem();
                        tooltip.addAll(itemstack.getTooltipLines(Item.TooltipContext.of(this.minecraft.level), this.minecraft.player, TooltipFlag.Default.NORMAL));
                        tooltip.add(Component.literal(""));
                        tooltip.add(Component.literal("Items Remaining: §e" + limit));
                        guiGraphics.renderTooltip(this.font, tooltip, itemstack.getTooltipImage(), mouseX, mouseY);
                    } else {
                        tooltip.add(Component.literal("Output Slot").withStyle(ChatFormatting.YELLOW));
                        tooltip.add(Component.literal(""));
                        tooltip.add(Component.literal("Items Remaining: §e" + limit));
                        guiGraphics.renderTooltip(this.font, tooltip, Optional.empty(), mouseX, mouseY);
                    }
                    return;
                }
            }
            if (this.hoveredSlot.hasItem()) {
                ItemStack itemstack = this.hoveredSlot.getItem();
                
                // Grid cells add hints for the three click types that DuplicatorMenu.clicked turns
                // into amounts.
                if (this.hoveredSlot.index >= 2 && this.hoveredSlot.index < 26) {
                    List<Component> tooltip = new ArrayList<>(itemstack.getTooltipLines(Item.TooltipContext.of(this.minecraft.level), this.minecraft.player, TooltipFlag.Default.NORMAL));
                    
                    tooltip.add(Component.literal(""));
                    tooltip.add(Component.literal("§b▶ Left-Click: Duplicate 1 Stack"));
                    tooltip.add(Component.literal("§b▶ Right-Click: Duplicate 1 Item"));
                    tooltip.add(Component.literal("§b▶ Shift-Click: Duplicate 10 Items"));
                    
                    guiGraphics.renderTooltip(this.font, tooltip, itemstack.getTooltipImage(), mouseX, mouseY);
                    return;
                }
                
                // An input stack shows either that it is already researched or the current
                // eaten/required progress.
                if (this.hoveredSlot.index == 0) {
                    List<Component> tooltip = new ArrayList<>(itemstack.getTooltipLines(Item.TooltipContext.of(this.minecraft.level), this.minecraft.player, TooltipFlag.Default.NORMAL));
                    
                    tooltip.add(Component.literal(""));
                    if (this.menu.isInputResearched()) {
                        tooltip.add(Component.literal("§aAlready fully researched!"));
                    } else {
                        int eaten = this.menu.getEaten();
                        int required = this.menu.getRequired();
                        tooltip.add(Component.literal("Research Progress: §e" + eaten + " / " + required));
                    }
                    guiGraphics.renderTooltip(this.font, tooltip, itemstack.getTooltipImage(), mouseX, mouseY);
                    return;
                }
            }
        }
        // Every slot not handled above, including player inventory and the output outside mode 2,
        // gets the normal item tooltip.
        super.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Draw the background texture
        guiGraphics.blit(BACKGROUND_TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight, 256, 256);
        
        // 1. Render Progress Bar Fill
        int progress = this.menu.getProgress();
        int maxProgress = this.menu.getMaxProgress();
        
        int progressWidth = 0;
        if (maxProgress > 0 && progress > 0) {
            // The long cast avoids overflow when progress is large, and the clamp keeps progress
            // above the maximum inside the bar. For example, progress 50 of 200 gives 4900 / 200,
            // which is 24 pixels.
            progressWidth = Math.min(PROGRESS_BAR_WIDTH, (int)((long)progress * PROGRESS_BAR_WIDTH / maxProgress));
        }

        if (progressWidth > 0) {
            guiGraphics.blit(BACKGROUND_TEXTURE, 
                this.leftPos + PROGRESS_BAR_X, this.topPos + PROGRESS_BAR_Y, 
                PROGRESS_BAR_U, PROGRESS_BAR_V, 
                progressWidth, PROGRESS_BAR_HEIGHT, 
                256, 256);
        }

        // 2. Render Energy Bar Fill
        int energy = this.menu.getEnergy();
        int maxEnergy = this.menu.getMaxEnergy();
        
        int energyHeight = 0;
        if (maxEnergy > 0 && energy > 0) {
            energyHeight = Math.min(ENERGY_BAR_HEIGHT, (int)((long)energy * ENERGY_BAR_HEIGHT / maxEnergy));
        }

        if (energyHeight > 0) {
            // The fill grows upward: the unfilled top part is skipped on screen and in the texture
            // by the same amount. For example, 30000 of 100000 FE gives 18 pixels, drawn 42 pixels
            // below the bar top.
            int vStart = ENERGY_BAR_V + (ENERGY_BAR_HEIGHT - energyHeight);
            guiGraphics.blit(BACKGROUND_TEXTURE, 
                this.leftPos + ENERGY_BAR_X, this.topPos + ENERGY_BAR_Y + (ENERGY_BAR_HEIGHT - energyHeight), 
                ENERGY_BAR_U, vStart, 
                ENERGY_BAR_WIDTH, energyHeight, 
                256, 256);
        }

        // 3. Render dimmed ghost of the item currently being researched
        if (this.menu.getSlot(0).getItem().isEmpty()) {
            // Runs only while the real input slot is empty, so it never draws over an actual
            // stack. The fill afterwards darkens the 16x16 icon.
            if (this.menu.getBlockEntity() instanceof DuplicatorBlockEntity dbe) {
                ItemStack active = dbe.getActiveResearchItem();
                if (!active.isEmpty()) {
                    guiGraphics.renderItem(active, this.leftPos + DuplicatorMenu.INPUT_SLOT_X, this.topPos + DuplicatorMenu.INPUT_SLOT_Y);
                    guiGraphics.fill(this.leftPos + DuplicatorMenu.INPUT_SLOT_X, this.topPos + DuplicatorMenu.INPUT_SLOT_Y, this.leftPos + DuplicatorMenu.INPUT_SLOT_X + 16, this.topPos + DuplicatorMenu.INPUT_SLOT_Y + 16, 0x88000000);
                }
            }
        }

        // 4. Render Slider Background Track
        guiGraphics.blit(BACKGROUND_TEXTURE, this.leftPos + 153, this.topPos + 58, 207, 153, 11, 74, 256, 256);

        // 5. Render Slider Handle
        int maxRow = getMaxScrollRow();
        int handleOffset = 0;
        if (maxRow > 0) {
            // The handle travels 52 pixels (74 minus 22). For example, with maxRow 4 and scrollRow
            // 1 it sits 13 pixels down; with nothing to scroll it stays at the top.
            handleOffset = (this.menu.getScrollRow() * (74 - 22)) / maxRow;
        }
        guiGraphics.blit(BACKGROUND_TEXTURE, this.leftPos + 153 + 2, this.topPos + 58 + 2 + handleOffset, 229, 196, 7, 19, 256, 256);
    }

    // No title/inventory labels to draw
    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {}

    private void renderCustomTooltips(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // 1. Energy Tooltip
        if (mouseX >= this.leftPos + ENERGY_BAR_X && mouseX < this.leftPos + ENERGY_BAR_X + ENERGY_BAR_WIDTH &&
            mouseY >= this.topPos + ENERGY_BAR_Y && mouseY < this.topPos + ENERGY_BAR_Y + ENERGY_BAR_HEIGHT) {
            
            // The hover box matches the drawn energy bar, with right and bottom edges exclusive.
            guiGraphics.renderTooltip(this.font, Component.literal(this.menu.getEnergy() + " / " + this.menu.getMaxEnergy() + " FE"), mouseX, mouseY);
        }

        // 2. Progress Bar Tooltip
        if (mouseX >= this.leftPos + PROGRESS_BAR_X && mouseX < this.leftPos + PROGRESS_BAR_X + PROGRESS_BAR_WIDTH &&
            mouseY >= this.topPos + PROGRESS_BAR_Y && mouseY < this.topPos + PROGRESS_BAR_Y + PROGRESS_BAR_HEIGHT) {
            
            int maxProgress = this.menu.getMaxProgress();
            // Percentage uses long arithmetic and falls back to 0 when there is no maximum, which
            // avoids division by zero.
            int pct = maxProgress > 0 ? (int)((long)this.menu.getProgress() * 100 / maxProgress) : 0;
            int mode = this.menu.getActiveMode();
            String label = "Idle";
            if (mode == 1) {
                label = "Researching: " + pct + "%";
            } else if (mode == 2) {
                int limit = this.menu.getDuplicationLimit();
                label = "Duplication (Target: " + limit + "): " + pct + "%";
            }
            guiGraphics.renderTooltip(this.font, Component.literal(label), mouseX, mouseY);
        }
    }

    private int getMaxScrollRow() {
        int total = this.menu.getTotalResearchedCount();
        // Rounds the researched count up to whole rows and subtracts the four visible rows. For
        // example, 31 items make 6 rows, so the maximum is 2; 24 items or fewer give 0, which
        // disables scrolling.
        return Math.max(0, (total + 5) / 6 - 4);
    }

    private void updateScrollFromMouse(double mouseY) {
        int maxRow = getMaxScrollRow();
        if (maxRow > 0) {
            // Subtracting 9.5 centres the handle on the cursor. For example, with maxRow 4, a
            // cursor 35.5 pixels below the track top gives offset 26, fraction 0.5 and row 2.
            // Values outside the track clamp to 0 or maxRow.
            double relativeY = mouseY - (this.topPos + 60);
            double offset = relativeY - 9.5;
            float progress = (float) offset / (74 - 22);
            int newRow = Math.max(0, Math.min(maxRow, Math.round(progress * maxRow)));
            // Only a real change is forwarded, so dragging within one row does not send repeated
            // button packets.
            if (newRow != this.menu.getScrollRow()) {
                this.menu.setScrollRow(newRow);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int maxRow = getMaxScrollRow();
            if (maxRow > 0) {
                // The hit area spans x 153–163 and y 60–129 from the GUI corner. It is checked
                // only when there is something to scroll, and a hit consumes the click.
                if (mouseX >= this.leftPos + 153 && mouseX < this.leftPos + 153 + 11 &&
                    mouseY >= this.topPos + 60 && mouseY < this.topPos + 130) {
                    isDraggingScrollbar = true;
                    updateScrollFromMouse(mouseY);
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Once dragging has started, every drag event scrolls, wherever the cursor is.
        if (isDraggingScrollbar) {
            updateScrollFromMouse(mouseY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Releasing anywhere ends a drag, even outside the track.
            isDraggingScrollbar = false;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int maxRow = getMaxScrollRow();
        if (maxRow > 0) {
            // Wheel up (positive scrollY) moves one row toward the top, and signum limits each
            // event to one row, whatever its size. If the row is already at a limit, the event
            // falls through to super.
            int newRow = Math.max(0, Math.min(maxRow, this.menu.getScrollRow() - (int)Math.signum(scrollY)));
            if (newRow != this.menu.getScrollRow()) {
                this.menu.setScrollRow(newRow);
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
}
