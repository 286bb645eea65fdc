/*
 * Drives the screen of a handheld terminal. It has two machine slots (input and output) whose
 * contents are stored in the held terminal's custom data, a 6x4 read-only grid of researched items
 * from JavaModeWorldData, and the player's inventory. On the server, each broadcastChanges call
 * runs one step of a three-state loop kept in the terminal tag: idle feeds the input stack toward
 * a research requirement, research spends energy until the item joins the researched list, and
 * duplicate spends energy to add copies to the output. Clicking a grid item picks the duplication
 * target and raises its limit. Progress, energy and counters reach the client through 13 data
 * slots plus a scroll-row slot.
 */
package com.example.javamode;

import com.example.javamode.registration.ModMenuTypes;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Slot indices follow the order of the addSlot calls: 0 input, 1 output, 2–25 grid, 26–52 main
 * inventory, 53–61 hotbar; clicked and quickMoveStack rely on these exact ranges.
 */
public class WirelessTerminalMenu extends AbstractContainerMenu {
    // UI Constants
    public static final int INPUT_SLOT_X = 14;
    public static final int INPUT_SLOT_Y = 25;
    public static final int OUTPUT_SLOT_X = 144;
    public static final int OUTPUT_SLOT_Y = 25;
    
    // 6x4 Grid (24 slots)
    public static final int[] GRID_X = {38, 57, 76, 94, 113, 132};
    /**
     * Column and row pixel positions; the grid loop indexes GRID_X by column 0–5 and GRID_Y by row
     * 0–3, so the arrays must keep those lengths.
     */
    public static final int[] GRID_Y = {59, 78, 96, 115};
    
    /**
     * The three main inventory rows sit at y 140, 158 and 176, and the hotbar is placed separately
     * at HOTBAR_Y.
     */
    public static final int INVENTORY_X = 8;
    public static final int INVENTORY_Y = 140;
    public static final int HOTBAR_Y = 198;

    /**
     * Every read and write of the terminal tag goes through player.getItemInHand(hand), so the
     * terminal must stay in this hand.
     */
    private final InteractionHand hand;
    private final Player player;
    /**
     * Loaded from the terminal's InputItem/OutputItem tags in the constructor and written back to
     * them on each server step, so a new handler per menu holds the working contents.
     */
    private final ItemStackHandler itemHandler = new ItemStackHandler(2); // Just input/output
    /**
     * Layout: 0/1 energy low/high, 2/3 max energy low/high, 4 progress, 5 max progress, 6 eaten, 7
     * required, 8 mode, 9 input-researched flag, 10/12 limit low/high, 11 researched total.
     */
    private final ContainerData data;
    
    // Virtual container for the 24 grid items (read-only)
    private final SimpleContainer gridContainer = new SimpleContainer(24);
    
    /**
     * First grid row shown; times 6 it indexes the researched list, synced to the client by its
     * own data slot and to the server through a menu button click.
     */
    private int scrollRow = 0;

    public WirelessTerminalMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        // The opening side must write the hand enum into the buffer, since it is the only value
        // read from it here.
        this(containerId, playerInventory, buf.readEnum(InteractionHand.class));
    }

    public WirelessTerminalMenu(int containerId, Inventory playerInventory, InteractionHand hand) {
        super(ModMenuTypes.WIRELESS_TERMINAL_MENU.get(), containerId);
        this.hand = hand;
        this.player = playerInventory.player;

        // Registered before the scroll slot, so the scroll row becomes data slot 13; data slots
        // are matched between sides by registration order.
        this.data = new SimpleContainerData(13);
        this.addDataSlots(this.data);

        ItemStack terminal = player.getItemInHand(hand);
        if (terminal.getItem() instanceof WirelessTerminalItem) {
             // The input and output are restored from the tag only when the held item really is a
             // terminal; otherwise both slots start empty.
             CompoundTag tag = terminal.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
             if (tag.contains("InputItem")) itemHandler.setStackInSlot(0, ItemStack.parseOptional(player.registryAccess(), tag.getCompound("InputItem")));
             if (tag.contains("OutputItem")) itemHandler.setStackInSlot(1, ItemStack.parseOptional(player.registryAccess(), tag.getCompound("OutputItem")));
        }

        // The DataSlot reads and writes the field directly, so a row set on the server by
        // clickMenuButton lands in the client's scrollRow.
        this.addDataSlot(new DataSlot() {
            @Override public int get() { return scrollRow; }
            @Override public void set(int value) { scrollRow = value; }
        });

        // The terminal itself never goes into the input, whose contents live only in the terminal.
        this.addSlot(new SlotItemHandler(itemHandler, 0, INPUT_SLOT_X, INPUT_SLOT_Y) {
            @Override public boolean mayPlace(ItemStack stack) { return !(stack.getItem() instanceof WirelessTerminalItem) && super.mayPlace(stack); }
        });
        this.addSlot(new SlotItemHandler(itemHandler, 1, OUTPUT_SLOT_X, OUTPUT_SLOT_Y));

        // Grid slots (Read-only slots for visualization and interaction)
        int slotIdx = 2;
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 6; col++) {
                final int idx = slotIdx - 2;
                this.addSlot(new Slot(gridContainer, idx, GRID_X[col], GRID_Y[row]) {
                    // Both refusals keep the grid display-only; clicks on it are handled in
                    // clicked before any vanilla pickup logic.
                    @Override public boolean mayPlace(ItemStack stack) { return false; }
                    @Override public boolean mayPickup(Player player) { return false; }
                });
                slotIdx++;
            }
        }

        // Player Inventory
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Player inventory indices 9-35 are the main rows, 18 pixels apart.
                this.addSlot(new Slot(playerInventory, 9 + col + row * 9, INVENTORY_X + col * 18, INVENTORY_Y + row * 18));
            }
        }
        // Hotbar
        for (int col = 0; col < 9; ++col) {
            // Hotbar slots use inventory indices 0–8 and become menu slots 53–61.
            this.addSlot(new Slot(playerInventory, col, INVENTORY_X + col * 18, HOTBAR_Y));
        }
    }
    
    public int getEnergy() {
        // Each half is masked to 16 bits because a synced value may arrive as a negative short;
        // e.g. energy 100000 is sent as 34464 and 1, and (1 << 16) | 34464 rebuilds 100000.
        int low = data.get(0) & 0xFFFF;
        int high = data.get(1) & 0xFFFF;
        return (high << 16) | low;
    }
    
    public int getMaxEnergy() {
        // Same split as energy, using indices 2 and 3, filled from
        // WirelessTerminalItem.MAX_ENERGY.
        int low = data.get(2) & 0xFFFF;
        int high = data.get(3) & 0xFFFF;
        return (high << 16) | low;
    }
    
    public int getProgress() {
        return data.get(4);
    }
    
    public int getMaxProgress() {
        return data.get(5);
    }
    
    public int getEaten() {
        return data.get(6);
    }
    
    public int getRequired() {
        return data.get(7);
    }
    
    public int getActiveMode() {
        return data.get(8);
    }

    public boolean isInputResearched() {
        // The server writes 1 only when the input matches a researched stack by item and
        // components.
        return data.get(9) == 1;
    }

    public int getDuplicationLimit() {
        // The limit's halves sit at 10 and 12, with index 11 holding the researched count in
        // between.
        return (data.get(10) & 0xFFFF) | ((data.get(12) & 0xFFFF) << 16);
    }

    public InteractionHand getHand() { 
        return hand; 
    }

    public int getScrollRow() {
        return scrollRow;
    }

    /**
     * On the client the row is sent as the button id; the server's clickMenuButton stores it and
     * refills the grid, then the scroll data slot syncs it back.
     */
    public void setScrollRow(int row) {
        this.scrollRow = row;
        // Sync with server
        if (player.level().isClientSide()) {
            Minecraft.getInstance().gameMode.handleInventoryButtonClick(containerId, row);
        }
    }

    public int getTotalResearchedCount() {
        return data.get(11);
    }

    public void updateGridItems() {
        List<ItemStack> globalResearched = JavaModeWorldData.getResearchedItems();
        for (int i = 0; i < 24; i++) {
            // Grid slot i shows list entry scrollRow*6+i, so row 2 shows entries 12–35; entries
            // past the list end clear the slot, so scrolling too far shows an empty grid.
            int targetIndex = (scrollRow * 6) + i;
            if (targetIndex >= 0 && targetIndex < globalResearched.size()) {
                ItemStack copy = globalResearched.get(targetIndex).copy();
                copy.setCount(1); // Always display as 1 in the slot
                gridContainer.setItem(i, copy);
            } else {
                gridContainer.setItem(i, ItemStack.EMPTY);
            }
        }
    }

    /**
     * Grid slots 2–25 never reach super.clicked, so nothing is picked up or placed there; an
     * occupied grid slot instead sets the duplication target and limit in the terminal tag.
     */
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Handle grid clicks (indices 2-25)
        if (slotId >= 2 && slotId < 26) {
            Slot slot = this.slots.get(slotId);
            if (slot != null && slot.hasItem()) {
                ItemStack target = slot.getItem();
                
                if (player.level().isClientSide()) {
                    player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.5f, 1.0f);
                }

                ItemStack terminal = player.getItemInHand(hand);
                if (terminal.getItem() instanceof WirelessTerminalItem) {
                    CompoundTag tag = terminal.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
                    ItemStack currentTarget = tag.contains("DuplicationTarget") ? ItemStack.parseOptional(player.registryAccess(), tag.getCompound("DuplicationTarget")) : ItemStack.EMPTY;
                    int limit = tag.contains("DuplicationLimit") ? tag.getInt("DuplicationLimit") : 0;
                    
                    // Left click adds 64, shift-click 10 and right click 1; QUICK_MOVE is tested
                    // first, so a shift-right-click also adds 10.
                    int clickAdd = 64;
                    if (clickType == ClickType.QUICK_MOVE) {
                        clickAdd = 10;
                    } else if (button == 1) {
                        clickAdd = 1;
                    }
                    int maxLimit = 1000;

                    // Re-clicking the current target raises the limit up to 1000, e.g. 990 plus a
                    // left click gives 1000; a different item replaces the target and restarts the
                    // limit at the click amount.
                    if (ItemStack.isSameItemSameComponents(currentTarget, target)) {
                        // Same item type, increase limit
                        limit = Math.min(maxLimit, limit + clickAdd);
                    } else {
                        // Different item, reset target and add clickAdd
                        currentTarget = target.copy();
                        limit = clickAdd;
                    }
                    tag.put("DuplicationTarget", currentTarget.save(player.registryAccess()));
                    tag.putInt("DuplicationLimit", limit);
                    // Mode 2 with progress 0 and max 5 overrides whatever mode was running, and
                    // the first copy appears after five funded steps.
                    tag.putInt("ActiveMode", 2);
                    tag.putInt("Progress", 0);
                    tag.putInt("MaxProgress", 5); // 250ms pulse
                    terminal.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                }
            }
            // Empty grid slots also return here, so they ignore clicks entirely.
            return;
        }

        super.clicked(slotId, button, clickType, player);
    }

    /**
     * The enchantment test runs first, so an enchanted sword needs 5; other tools, weapons, armor
     * and any damageable stack need 3, and everything else needs 100.
     */
    private int getRequiredResearchCount(ItemStack stack) {
        Item item = stack.getItem();
        if (stack.isEnchanted() || item instanceof EnchantedBookItem) return 5;
        if (item instanceof SwordItem || item instanceof PickaxeItem || item instanceof AxeItem || 
            item instanceof ShovelItem || item instanceof HoeItem || item instanceof ArmorItem ||
            item instanceof BowItem || item instanceof CrossbowItem || item instanceof TridentItem ||
            item instanceof ShearsItem || item instanceof MaceItem ||
            item instanceof ShieldItem || item instanceof FishingRodItem ||
            stack.isDamageableItem())
            return 3;
        return 100;
    }

    /**
     * Keyed on the requirement value; broadcastChanges divides these by 4, giving 60, 40 or 20
     * research steps.
     */
    private int getResearchDuration(ItemStack stack) {
        int req = getRequiredResearchCount(stack);
        if (req == 5) return 240; // 12 seconds
        if (req == 3) return 160; // 8 seconds
        return 80;  // 4 seconds
    }

    @Override
    public void broadcastChanges() {
        // Client calls skip the simulation, so only the server advances and rewrites the terminal
        // tag.
        if (player.level().isClientSide()) {
            super.broadcastChanges();
            return;
        }
        
        ItemStack terminal = player.getItemInHand(hand);
        if (terminal.getItem() instanceof WirelessTerminalItem) {
            CompoundTag tag = terminal.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            int energy = tag.contains("Energy") ? tag.getInt("Energy") : 0;
            int activeMode = tag.contains("ActiveMode") ? tag.getInt("ActiveMode") : 0; // 0: Idle, 1: Research, 2: Duplicate
            int progress = tag.contains("Progress") ? tag.getInt("Progress") : 0;
            // Missing keys default to maxProgress 100 and limit 64, and all values are written
            // back at the end, so a fresh terminal gains these keys on its first step.
            int maxProgress = tag.contains("MaxProgress") ? tag.getInt("MaxProgress") : 100;
            int limit = tag.contains("DuplicationLimit") ? tag.getInt("DuplicationLimit") : 64;
            
            ItemStack inputItem = getSlot(0).getItem();
            ItemStack outputItem = getSlot(1).getItem();
            
            if (activeMode == 1) { // Currently Researching
                ItemStack activeResearchItem = tag.contains("ActiveResearchItem") ? 
                    ItemStack.parseOptional(player.registryAccess(), tag.getCompound("ActiveResearchItem")) : ItemStack.EMPTY;
                
                if (activeResearchItem.isEmpty()) {
                    activeMode = 0;
                    progress = 0;
                } else {
                    // Each funded step costs 40 energy, e.g. 20 steps cost 800; with less stored,
                    // progress stalls and nothing is spent.
                    int costPerTick = 40;
                    if (energy >= costPerTick) {
                        energy -= costPerTick;
                        progress++;
                        if (progress >= maxProgress) {
                            // Completion registers the item world-wide, returns to idle and clears
                            // ActiveResearchItem so the next idle step re-examines the input, then
                            // refreshes the grid.
                            JavaModeWorldData.addResearchedItem(player.level(), activeResearchItem);
                            activeMode = 0;
                            progress = 0;
                            tag.remove("ActiveResearchItem");
                            updateGridItems(); // Trigger update to see new item
                        }
                    }
                }
            } else if (activeMode == 2) { // Currently Duplicating
                ItemStack duplicationTarget = tag.contains("DuplicationTarget") ? ItemStack.parseOptional(player.registryAccess(), tag.getCompound("DuplicationTarget")) : ItemStack.EMPTY;
                // A missing target or a spent limit drops the terminal back to idle.
                if (duplicationTarget.isEmpty() || limit <= 0) {
                    activeMode = 0;
                    progress = 0;
                } else {
                    // Costs are 20 per step by default, 50 for enchanted stacks or books, and 35
                    // for swords, tiered tools and armor.
                    int baseCost = 20;
                    if (duplicationTarget.isEnchanted() || duplicationTarget.getItem() instanceof EnchantedBookItem) baseCost = 50;
                    else if (duplicationTarget.getItem() instanceof SwordItem || duplicationTarget.getItem() instanceof TieredItem || duplicationTarget.getItem() instanceof ArmorItem) baseCost = 35;

                    boolean canOutput = false;
                    if (outputItem.isEmpty()) {
                        canOutput = true;
                    } else if (ItemStack.isSameItemSameComponents(outputItem, duplicationTarget) && outputItem.getCount() < outputItem.getMaxStackSize()) {
                        canOutput = true;
                    }

                    if (canOutput && energy >= baseCost) {
                        energy -= baseCost;
                        progress++;
                        // With max 5 and cost 20 each copy costs 100 energy, so a limit of 3 uses
                        // 300, then clears the target and goes idle.
                        if (progress >= maxProgress) {
                            progress = 0;
                            if (outputItem.isEmpty()) {
                                ItemStack result = duplicationTarget.copy();
                                result.setCount(1);
                                // An empty output receives a count-1 copy through set; a matching
                                // stack grows in place and setChanged flags the slot.
                                this.getSlot(1).set(result);
                            } else {
                                outputItem.grow(1);
                                this.getSlot(1).setChanged();
                            }
                            limit--;
                            if (limit <= 0) {
                                activeMode = 0;
                                tag.remove("DuplicationTarget");
                            }
                        }
                    }
                }
            } else {
                // Choose a new target if idle
                progress = 0;
                // The input is saved as ActiveResearchItem even before enough is eaten, so the
                // synced eaten/required values follow it; an already researched input clears it
                // instead.
                if (!inputItem.isEmpty()) {
                    boolean isAlreadyResearched = JavaModeWorldData.getResearchedItems().stream()
                        .anyMatch(stack -> ItemStack.isSameItemSameComponents(stack, inputItem));
                    
                    if (!isAlreadyResearched) {
                        ItemStack researchCopy = inputItem.copy();
                        researchCopy.setCount(1);
                        tag.put("ActiveResearchItem", researchCopy.saveOptional(player.registryAccess()));
                        
                        int req = getRequiredResearchCount(inputItem);
                        int eaten = JavaModeWorldData.getEatenCount(inputItem);
                        int remaining = req - eaten;
                        // Example: requirement 100, 70 eaten, 64 in the input eats 30 and leaves
                        // 34, and 70+30 starts research with 80/4 = 20 steps; with only 16 in the
                        // input, the count reaches 86 and stays idle. If the stored count already
                        // meets the requirement, nothing is eaten and research does not start
                        // here.
                        int amountToEat = Math.min(inputItem.getCount(), remaining);
                        
                        if (amountToEat > 0) {
                            ItemStack toEat = inputItem.copy();
                            toEat.setCount(amountToEat);
                            inputItem.shrink(amountToEat);
                            JavaModeWorldData.addEatenCount(player.level(), toEat, amountToEat);
                            
                            if (eaten + amountToEat >= req) {
                                activeMode = 1;
                                maxProgress = getResearchDuration(researchCopy) / 4; // Divide by 4 to speed it up
                                JavaModeWorldData.clearEatenCount(player.level(), researchCopy);
                            }
                        }
                    } else {
                        tag.remove("ActiveResearchItem");
                    }
                }
            }

            // Sync data to client
            this.data.set(0, energy & 0xFFFF);
            // These 16-bit halves are what getEnergy and getMaxEnergy rebuild on the client.
            this.data.set(1, (energy >> 16) & 0xFFFF);
            // Max energy is the terminal's fixed MAX_ENERGY, split the same way as energy.
            this.data.set(2, WirelessTerminalItem.MAX_ENERGY & 0xFFFF); // Max energy low
            this.data.set(3, (WirelessTerminalItem.MAX_ENERGY >> 16) & 0xFFFF); // Max energy high
            this.data.set(4, progress);
            this.data.set(5, maxProgress);
            // Defaults of 0 eaten and 100 required apply when no item is present; the active item
            // wins over the input, so the bar keeps showing a partly eaten item after the input is
            // emptied.
            int eaten = 0;
            int req = 100;
            
            ItemStack currentActive = tag.contains("ActiveResearchItem") ? 
                ItemStack.parseOptional(player.registryAccess(), tag.getCompound("ActiveResearchItem")) : ItemStack.EMPTY;
            
            if (!currentActive.isEmpty()) {
                eaten = JavaModeWorldData.getEatenCount(currentActive);
                req = getRequiredResearchCount(currentActive);
            } else if (!inputItem.isEmpty()) {
                eaten = JavaModeWorldData.getEatenCount(inputItem);
                req = getRequiredResearchCount(inputItem);
            }
            
            this.data.set(6, eaten);
            this.data.set(7, req);
            this.data.set(8, activeMode);
            // Checked after this step's consumption, so it reflects the input slot as it now
            // stands.
            boolean isRes = !inputItem.isEmpty() && 
                JavaModeWorldData.getResearchedItems().stream().anyMatch(s -> ItemStack.isSameItemSameComponents(s, inputItem));
            this.data.set(9, isRes ? 1 : 0);
            this.data.set(10, limit & 0xFFFF); // Low 16 bits of limit
            this.data.set(11, JavaModeWorldData.getResearchedItems().size()); // Sync total researched
            this.data.set(12, (limit >> 16) & 0xFFFF); // High 16 bits of limit
            
            tag.putInt("Energy", energy);
            tag.putInt("ActiveMode", activeMode);
            tag.putInt("Progress", progress);
            tag.putInt("MaxProgress", maxProgress);
            tag.putInt("DuplicationLimit", limit);
            
            // Slot contents mirror into the keys the constructor reads, so input and output
            // survive closing the menu; an empty slot removes its key instead of saving an empty
            // stack.
            if (!getSlot(0).getItem().isEmpty()) {
                tag.put("InputItem", getSlot(0).getItem().save(player.registryAccess()));
            } else {
                tag.remove("InputItem");
            }
            
            if (!getSlot(1).getItem().isEmpty()) {
                tag.put("OutputItem", getSlot(1).getItem().save(player.registryAccess()));
            } else {
                tag.remove("OutputItem");
            }
            
            // Replacing the component on the held stack is where this step's results persist.
            terminal.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            
            // Mark slots holding a terminal as changed
            for (Slot slot : this.slots) {
                // Calls setChanged on any slot whose stack is a terminal, such as the held one
                // when it sits in an inventory row shown by this menu.
                if (slot.getItem().getItem() instanceof WirelessTerminalItem) {
                    slot.setChanged();
                }
            }
        }
        
        // The grid is rebuilt every server step so new research and scroll changes appear, and the
        // slot changes go out with super.broadcastChanges.
        updateGridItems();
        super.broadcastChanges();
    }
    
    /**
     * Returns the first terminal found in slot index order, so one in the main inventory is found
     * before the hotbar; otherwise it falls back to the hand stack, then EMPTY.
     */
    public ItemStack getTerminalStack() {
        for (Slot slot : this.slots) {
            ItemStack stack = slot.getItem();
            if (stack.getItem() instanceof WirelessTerminalItem) {
                return stack;
            }
        }
        ItemStack handStack = player.getItemInHand(hand);
        if (handStack.getItem() instanceof WirelessTerminalItem) {
            return handStack;
        }
        return ItemStack.EMPTY;
    }

    /**
     * Only the terminal in the opening hand keeps the menu open, since the slots are saved to that
     * one alone.
     */
    @Override
    public boolean stillValid(Player player) {
        return player.getItemInHand(hand).getItem() instanceof WirelessTerminalItem;
    }

    /**
     * Any non-negative id is taken as a scroll row with no upper bound, since updateGridItems just
     * empties slots past the list end; negative ids are rejected.
     */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (id >= 0) {
            scrollRow = id;
            updateGridItems();
            return true;
        }
        return false;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack copy = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            // The copy keeps the original count so the end of the method can tell whether anything
            // moved.
            copy = slotStack.copy();

            // Check if it's input (0) or output (1)
            if (index < 2) {
                // Move machine items to player inventory (indices 26-61)
                if (!this.moveItemStackTo(slotStack, 26, 62, true)) {
                    // moveItemStackTo with reverse true fills from slot 61 downward, so the hotbar
                    // receives items before the main rows.
                    return ItemStack.EMPTY;
                }
            } else {
                // Grid items (2-25) are read-only for quick transfer
                if (index < 26) {
                    return ItemStack.EMPTY;
                }
                // Move player items to machine input slot (0)
                if (!this.moveItemStackTo(slotStack, 0, 1, false)) {
                    // Player stacks go only to the input slot, whose mayPlace rejects terminals.
                    return ItemStack.EMPTY;
                }
            }

            if (slotStack.isEmpty()) {
                slot.setByPlayer(ItemStack.EMPTY);
            } else {
                slot.setChanged();
            }

            // Returning EMPTY when nothing moved stops vanilla's shift-click loop, which otherwise
            // calls this method again for the same slot.
            if (slotStack.getCount() == copy.getCount()) {
                return ItemStack.EMPTY;
            }

            slot.onTake(player, slotStack);
        }
        return copy;
    }
}
