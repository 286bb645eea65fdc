/*
 * Draws the client screen for WirelessTerminalMenu: a textured panel with a horizontal progress
 * bar, a vertical energy gauge, a dimmed ghost of the item under research in the empty input slot,
 * and a scrollbar for the researched-item grid. Every number shown is read from the menu's getters
 * on each frame, and the only state the screen keeps is the drag flag. Wheel, click and drag input
 * each turn into a row index that is clamped to the range from getMaxScrollRow and written back
 * through menu.setScrollRow. Tooltips replace the default ones for the input, output and queue
 * slots, and extra hover text is added for the two bars.
 */
package com.example.javamode;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;

public class WirelessTerminalScreen extends AbstractContainerScreen<WirelessTerminalMenu> {
    /**
     * One 256×256 sheet holds the 176×222 panel at its top-left, plus sprites at fixed offsets for
     * the progress fill, the energy fill, the scrollbar track and the handle, which renderBg cuts
     * out of it.
     */
    private static final ResourceLocation BACKGROUND_TEXTURE = ResourceLocation.fromNamespaceAndPath("javamode", "textures/gui/dupemenu.png");
    
    /**
     * True from a left click inside the scrollbar track until the left button is released; while
     * it is true, every drag event moves the scroll row to follow the cursor.
     */
    private boolean isDraggingScrollbar = false;

    public WirelessTerminalScreen(WirelessTerminalMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // These sizes match the panel region blitted from the texture, and the base class uses
        // them to centre the screen through leftPos and topPos.
        this.imageWidth = 176;
        this.imageHeight = 222;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The base render draws the background and slots first, so both tooltip passes paint on
        // top of them, and the bar tooltips come last.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        this.renderTooltip(guiGraphics, mouseX, mouseY);
        this.renderCustomTooltips(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Custom tooltips apply only when nothing is held on the cursor and a slot is hovered; in
        // every other case, and for any slot case not handled below, the default tooltip is drawn
        // at the end.
        if (this.menu.getCarried().isEmpty() && this.hoveredSlot != null) {
            
            // 1. Input slot (index 0) is empty but the terminal still has an active research item
            if (this.hoveredSlot.index == 0 && !this.hoveredSlot.hasItem()) {
                ItemStack activeTerminal = this.menu.getTerminalStack();
                if (activeTerminal.getItem() instanceof WirelessTerminalItem) {
                    // copyTag gives a detached tag, and the EMPTY default means a terminal with no
                    // custom data simply has no ActiveResearchItem key.
                    CompoundTag tag = activeTerminal.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
                    if (tag.contains("ActiveResearchItem")) {
                        // parseOptional yields an empty stack when the saved tag cannot be read,
                        // and the next check treats that as no active research.
                        ItemStack activeResearchItem = ItemStack.parseOptional(this.minecraft.level.registryAccess(), tag.getCompound("ActiveResearchItem"));
                        if (!activeResearchItem.isEmpty()) {
                            List<Component> components = new ArrayList<>();
                            components.add(Component.translatable(activeResearchItem.getDescriptionId()).withStyle(ChatFormatting.YELLOW));
                            components.add(Component.literal("§7(Currently Researching)"));
                            components.add(Component.literal(""));
                            // Progress is shown as the menu's eaten count against its required
                            // count, for example 12 / 64.
                            int currentProgress = this.menu.getEaten();
                            int requiredProgress = this.menu.getRequired();
                            components.add(Component.literal("Research Progress: §e" + currentProgress + " / " + requiredProgress));
                            guiGraphics.renderTooltip(this.font, components, Optional.empty(), mouseX, mouseY);
                            return;
                        }
                    }
                }
            }

            // 2. Display tooltips ONLY for items present in the slot
            if (this.hoveredSlot.hasItem()) {
                ItemStack stack = this.hoveredSlot.getItem();
                // Queue Items Block Slots (Indices 2 through 25)
                if (this.hoveredSlot.index >= 2 && this.hoveredSlot.index < 26) {
                    List<Component> list = new ArrayList<>(stack.getTooltipLines(Item.TooltipContext.of(this.minecraft.level), this.minecraft.player, TooltipFlag.Default.NORMAL));
                    list.add(Component.literal(""));
                    list.add(Component.literal("§6Left-Click: §eQueue 1 Stack (64)"));
                    list.add(Component.literal("§6Right-Click: §eQueue 1 Item"));
                    list.add(Component.literal("§6Shift-Left-Click: §eQueue 10 Items"));
                    guiGraphics.renderTooltip(this.font, list, stack.getTooltipImage(), mouseX, mouseY);
                    return;
                }
                // Output slot (index 1) while duplicating
                if (this.hoveredSlot.index == 1) {
                    // The output slot gets an extra remaining-count line only while the menu
                    // reports mode 2; in any other mode the hover falls through to the default
                    // tooltip.
                    int remaining = this.menu.getDuplicationLimit();
                int mode = this.menu.getActiveMode();
                if (mode == 2) {
                        List<Component> tooltip = new ArrayList<>();
                        if (this.hoveredSlot.hasItem()) {
                            tooltip.addAll(stack.getTooltipLines(Item.TooltipContext.of(this.minecraft.level), this.minecraft.player, TooltipFlag.Default.NORMAL));
                            tooltip.add(Component.literal(""));
                            tooltip.add(Component.literal("Items Remaining: §e" + remaining));
                            guiGraphics.renderTooltip(this.font, tooltip, stack.getTooltipImage(), mouseX, mouseY);
                        } else {
                            tooltip.add(Component.literal("Output Slot").withStyle(ChatFormatting.YELLOW));
                            tooltip.add(Component.literal(""));
                            tooltip.add(Component.literal("Items Remaining: §e" + remaining));
                            guiGraphics.renderTooltip(this.font, tooltip, Optional.empty(), mouseX, mouseY);
                        }
                        return;
                    }
                }
                
                // Research progress tooltip for an item in the input slot
                if (this.hoveredSlot.index == 0) {
                    List<Component> list = new ArrayList<>(stack.getTooltipLines(Item.TooltipContext.of(this.minecraft.level), this.minecraft.player, TooltipFlag.Default.NORMAL));
                    list.add(Component.literal(""));
                    // A fully researched input shows a completion line instead of the
                    // eaten/required counter.
                    if (this.menu.isInputResearched()) {
                        list.add(Component.literal("§aAlready fully researched!"));
                    } else {
                        int currentProgress = this.menu.getEaten();
                        int requiredProgress = this.menu.getRequired();
                        list.add(Component.literal("Research Progress: §e" + currentProgress + " / " + requiredProgress));
                    }
                    guiGraphics.renderTooltip(this.font, list, stack.getTooltipImage(), mouseX, mouseY);
                    return;
                }
            }
        }
        super.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        guiGraphics.blit(BACKGROUND_TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight, 256, 256);
        
        int progress = this.menu.getProgress();
        int maxProgress = this.menu.getMaxProgress();
        int progressWidth = 0;
        // The progress value is scaled onto a 98-pixel bar in long arithmetic, so progress * 98
        // cannot overflow an int, and the result is capped at 98. For example, 50 of 200 gives
        // 50*98/200 = 24 pixels, and zero or negative values leave the bar empty.
        if (maxProgress > 0 && progress > 0) {
            progressWidth = Math.min(98, (int) ((long) progress * 98L / maxProgress));
        }
        if (progressWidth > 0) {
            guiGraphics.blit(BACKGROUND_TEXTURE, this.leftPos + 46, this.topPos + 25, 140, 239, progressWidth, 17, 256, 256);
        }

        int energy = this.menu.getEnergy();
        int maxEnergy = this.menu.getMaxEnergy();
        int energyHeight = 0;
        // The 60-pixel energy gauge uses the same scaling; for example, 500 of 1000 FE gives 30
        // pixels.
        if (maxEnergy > 0 && energy > 0) {
            energyHeight = Math.min(60, (int) ((long) energy * 60L / maxEnergy));
        }
        if (energyHeight > 0) {
            // The gauge fills from the bottom because both the screen y and the texture v shift by
            // the missing height. For example, 30 pixels are drawn at topPos+100, taken from v 225
            // down to the sprite's bottom edge at v 255.
            guiGraphics.blit(BACKGROUND_TEXTURE, this.leftPos + 13, this.topPos + 70 + (60 - energyHeight), 243, 255 - energyHeight, 11, energyHeight, 256, 256);
        }

        // Show the active research item as a ghost in the empty input slot
        ItemStack inputSlotStack = this.menu.getSlot(0).getItem();
        // The ghost appears only while slot 0 is empty and the terminal stack's custom data names
        // an active research item, which is read the same way as in renderTooltip.
        if (inputSlotStack.isEmpty()) {
            ItemStack activeResearchItem = ItemStack.EMPTY;
            ItemStack terminalStack = this.menu.getTerminalStack();
            if (terminalStack.getItem() instanceof WirelessTerminalItem) {
                CompoundTag tag = terminalStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
                if (tag.contains("ActiveResearchItem")) {
                    activeResearchItem = ItemStack.parseOptional(this.minecraft.level.registryAccess(), tag.getCompound("ActiveResearchItem"));
                }
            }

            if (!activeResearchItem.isEmpty()) {
                // Render item ghost directly inside the input slot bounds
                guiGraphics.renderItem(activeResearchItem, this.leftPos + WirelessTerminalMenu.INPUT_SLOT_X, this.topPos + WirelessTerminalMenu.INPUT_SLOT_Y);
                // Dim the ghost item with a translucent dark overlay
                guiGraphics.fill(this.leftPos + WirelessTerminalMenu.INPUT_SLOT_X, this.topPos + WirelessTerminalMenu.INPUT_SLOT_Y, this.leftPos + WirelessTerminalMenu.INPUT_SLOT_X + 16, this.topPos + WirelessTerminalMenu.INPUT_SLOT_Y + 16, 0x88000000);
            }
        }
        
        // The scrollbar track is 11×74 and is drawn over the same x range that mouseClicked tests
        // for a track click.
        guiGraphics.blit(BACKGROUND_TEXTURE, this.leftPos + 153, this.topPos + 58, 207, 153, 11, 74, 256, 256);
        int maxRow = getMaxScrollRow();
        int handleOffset = 0;
        if (maxRow > 0) {
            // The handle travels 52 pixels, with row 0 at the top and maxRow at the bottom. For
            // example, row 2 of maxRow 3 gives 2*52/3 = 34 pixels down, and with maxRow 0 the
            // handle stays at the top.
            handleOffset = (menu.getScrollRow() * 52) / maxRow;
        }
        guiGraphics.blit(BACKGROUND_TEXTURE, this.leftPos + 155, this.topPos + 60 + handleOffset, 229, 196, 7, 19, 256, 256);
    }

    /**
     * Left empty so the base class draws neither the title nor the player inventory label.
     */
    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    private void renderCustomTooltips(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // This hover box matches the energy gauge rectangle drawn in renderBg and shows the raw
        // energy and capacity in FE.
        if (mouseX >= this.leftPos + 13 && mouseX < this.leftPos + 13 + 11 &&
            mouseY >= this.topPos + 70 && mouseY < this.topPos + 70 + 60) {
            guiGraphics.renderTooltip(this.font, Component.literal(this.menu.getEnergy() + " / " + this.menu.getMaxEnergy() + " FE"), mouseX, mouseY);
        }
        
        if (mouseX >= this.leftPos + 46 && mouseX < this.leftPos + 46 + 98 &&
            mouseY >= this.topPos + 25 && mouseY < this.topPos + 25 + 17) {
            
            int maxProgress = this.menu.getMaxProgress();
            // The percentage uses the same long arithmetic as the bar: 50 of 200 gives 25, and a
            // zero maximum shows 0.
            int percent = maxProgress > 0
                ? (int) ((long) this.menu.getProgress() * 100L / maxProgress)
                : 0;
            String title = "Idle";
            int mode = this.menu.getActiveMode();
            // Mode 1 is labelled as research, and mode 2 as duplication with the menu's
            // duplication limit as its target; any other value reads Idle.
            if (mode == 1) {
                title = "Researching: " + percent + "%";
            } else if (mode == 2) {
                int limit = this.menu.getDuplicationLimit();
                title = "Duplication (Target: " + limit + "): " + percent + "%";
            }
            
            guiGraphics.renderTooltip(this.font, Component.literal(title), mouseX, mouseY);
        }
    }

    private int getMaxScrollRow() {
        int totalCount = this.menu.getTotalResearchedCount();
        // Counts grid rows of six, rounding up, and subtracts the four rows that fit, never going
        // below zero. For example, 30 researched items make 35/6 = 5 rows, so maxRow is 1, while
        // 24 or fewer items give 0 and disable scrolling.
        return Math.max(0, (totalCount + 5) / 6 - 4);
    }

    private void updateScrollFromMouse(double mouseY) {
        int maxRow = getMaxScrollRow();
        if (maxRow > 0) {
            // Turns the cursor position into a row by measuring from the track top at topPos+60
            // and subtracting 9.5, half the 19-pixel handle, so the handle centres on the cursor.
            // The offset is then divided by the 52-pixel travel, scaled to maxRow, rounded and
            // clamped. For example, maxRow 4 with the cursor 35.5 pixels below the track top gives
            // 26/52*4 = 2.
            double relY = mouseY - (this.topPos + 60);
            double subtractedY = relY - 9.5;
            float floatRows = (float) subtractedY / 52.0f;
            int row = Math.max(0, Math.min(maxRow, Math.round(floatRows * maxRow)));
            // Writing only on a change avoids calling setScrollRow for every drag event that stays
            // on the same row.
            if (row != this.menu.getScrollRow()) {
                this.menu.setScrollRow(row);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int maxRow = getMaxScrollRow();
            // A left click in the track area starts a drag, jumps straight to the clicked row and
            // consumes the click so no slot underneath reacts; nothing happens here when there is
            // nothing to scroll.
            if (maxRow > 0 && mouseX >= this.leftPos + 153 && mouseX < this.leftPos + 153 + 11 &&
                mouseY >= this.topPos + 60 && mouseY < this.topPos + 60 + 70) {
                this.isDraggingScrollbar = true;
                updateScrollFromMouse(mouseY);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // While the flag is set, any drag moves the scroll, whatever button is held.
        if (this.isDraggingScrollbar) {
            updateScrollFromMouse(mouseY);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0) {
            this.isDraggingScrollbar = false;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int maxRow = getMaxScrollRow();
        if (maxRow > 0) {
            // Each wheel event moves exactly one row whatever its magnitude: a positive scrollY
            // lowers the row, and the result is clamped to 0..maxRow. The event is consumed only
            // when the row actually changes, so at either end it passes on to the base class.
            int newRow = Math.max(0, Math.min(maxRow, menu.getScrollRow() - (int) Math.signum(scrollY)));
            if (newRow != menu.getScrollRow()) {
                menu.setScrollRow(newRow);
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
}
