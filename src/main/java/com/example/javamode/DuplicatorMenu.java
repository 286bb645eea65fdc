/*
 * Runs on both sides as the container for a duplicator block. It lays out 62 slots in a fixed
 * order: input at 0, output at 1, a 24-slot display-only research grid at 2–25, the 27 main
 * inventory slots at 26–52 and the hotbar at 53–61. It also exposes 13 synced machine values plus
 * a scroll row. On the server, broadcastChanges and clickMenuButton refill the grid from
 * JavaModeWorldData's researched list, starting at entry scrollRow*6, and the normal slot sync
 * carries those stacks to the client. Clicking a grid stack never moves it; instead it asks the
 * DuplicatorBlockEntity to duplicate that item.
 */
package com.example.javamode;

import com.example.javamode.registration.ModMenuTypes;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class DuplicatorMenu extends AbstractContainerMenu {

    // --- LAYOUT CONSTANTS ---
    public static final int INPUT_SLOT_X = 14;
    public static final int INPUT_SLOT_Y = 25;

    public static final int OUTPUT_SLOT_X = 144;
    public static final int OUTPUT_SLOT_Y = 25;

    // Grid: 6 columns (Starting at X=38, Y=59)
    public static final int[] GRID_X = {38, 57, 76, 94, 113, 132};
    public static final int[] GRID_Y = {59, 78, 96, 115};
    
    public static final int INVENTORY_X = 8;
    public static final int INVENTORY_Y = 140;
    public static final int HOTBAR_Y = 198;

    private final BlockEntity blockEntity;
    private final IItemHandler itemHandler;
    private final ContainerData data;
    /**
     * Holds only display copies written by updateGridItems. Its indices 0–23 map row by row to
     * menu slots 2–25, so grid cell (row, col) is menu slot 2 + row*6 + col.
     */
    private final SimpleContainer gridContainer = new SimpleContainer(6 * 4);
    /**
     * Offset of the grid in rows of six: row r shows list entries r*6 through r*6+23. The server
     * value reaches the client through the extra data slot added in the constructor.
     */
    private int scrollRow = 0;
    public BlockEntity getBlockEntity() { return this.blockEntity; }

    public DuplicatorMenu(int containerId, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Client-side path: the block position comes from the open-menu buffer, and the empty
        // 13-entry data is filled in later by server sync.
        this(containerId, inv, inv.player.level().getBlockEntity(buf.readBlockPos()), new SimpleContainerData(13));
    }

    public DuplicatorMenu(int containerId, Inventory inv, BlockEntity blockEntity, ContainerData data) {
        super(ModMenuTypes.DUPLICATOR_MENU.get(), containerId);
        // Throws unless data has at least 13 entries, which covers indices 0–12 read by the
        // accessors below.
        checkContainerDataCount(data, 13);
        this.blockEntity = blockEntity;
        this.data = data;

        if (blockEntity instanceof DuplicatorBlockEntity dbe) {
            this.itemHandler = dbe.getItemHandler();
        } else {
            // Keeps the slot layout intact when the position holds no DuplicatorBlockEntity; 26
            // entries cover the input, the output and 24 more.
            this.itemHandler = new ItemStackHandler(6 * 4 + 2);
        }

        // Data slots are synced by position, so these 13 come first and the scroll row becomes
        // entry 13. Both constructors run this same code, so client and server agree on the order.
        this.addDataSlots(data);

        this.addDataSlot(new DataSlot() {
            @Override
            public int get() {
                return scrollRow;
            }

            @Override
            public void set(int value) {
                scrollRow = value;
            }
        });

        // --- MACHINE SLOTS (Slots 0 and 1) ---
        this.addSlot(new SlotItemHandler(itemHandler, 0, INPUT_SLOT_X, INPUT_SLOT_Y));
        this.addSlot(new SlotItemHandler(itemHandler, 1, OUTPUT_SLOT_X, OUTPUT_SLOT_Y));

        // --- RESEARCH GRID (6x4 Grid) ---
        int gridSlotIdx = 2;
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 6; col++) {
                // Converts the running menu index (2–25) back to a grid container index (0–23).
                final int idx = gridSlotIdx - 2; // Index in the display-only grid container
                this.addSlot(new Slot(gridContainer, idx, GRID_X[col], GRID_Y[row]) {
                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        // With both checks false, vanilla slot logic can neither insert into nor
                        // take from the grid; clicks are handled in clicked instead.
                        return false;
                    }

                    @Override
                    public boolean mayPickup(Player player) {
                        return false;
                    }
                });
                gridSlotIdx++;
            }
        }
 
        // --- PLAYER INVENTORY ---
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indices start at 9 because 0–8 are the hotbar. For example, row
                // 1, col 2 maps to index 20, drawn at x 44, y 158.
                this.addSlot(new Slot(inv, 9 + col + row * 9, INVENTORY_X + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(inv, col, INVENTORY_X + col * 18, HOTBAR_Y));
        }
    }

    // --- DATA ACCESSORS ---
    public int getEnergy() {
        // The value is rebuilt from two 16-bit halves, and masking stops a sign-extended low half
        // from overwriting the high bits. For example, 100000 is 0x186A0, so it arrives as low
        // 34464 and high 1, and (1 << 16) | 34464 gives back 100000.
        int low = data.get(0) & 0xFFFF;
        int high = data.get(1) & 0xFFFF;
        return (high << 16) | low;
    }
    public int getMaxEnergy() {
        int low = data.get(2) & 0xFFFF;
        int high = data.get(3) & 0xFFFF;
        return (high << 16) | low;
    }
    public int getProgress() { return data.get(4); }
    public int getMaxProgress() { return data.get(5); }
    public int getEaten() { return data.get(6); }
    public int getRequired() { return data.get(7); }
    public int getActiveMode() { return data.get(8); }
    public boolean isInputResearched() { return data.get(9) == 1; }
    /**
     * The low half is at index 10 and the high half at 12, both masked like the energy halves.
     */
    public int getDuplicationLimit() { return (data.get(10) & 0xFFFF) | ((data.get(12) & 0xFFFF) << 16); }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // --- CUSTOM INTERCEPTION FOR RESEARCH GRID (Slots 2-25) ---
        if (slotId >= 2 && slotId < 26) {
            Slot slot = this.slots.get(slotId);

            // Check if player is clicking a slot that has an item
            if (slot != null && slot.hasItem()) {
                ItemStack target = slot.getItem();

                if (player.level().isClientSide()) {
                    player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 0.5f, 1.0f);
                }

                if (blockEntity instanceof DuplicatorBlockEntity dbe) {
                    // Determine quantity based on click type
                    int amount = 64; // Default: full stack
                    // Shift is checked before the button, so a shift-right-click asks for 10, not
                    // 1. Any other left or middle click asks for 64.
                    if (clickType == ClickType.QUICK_MOVE) {
                        amount = 10; // Shift-click: 10 items
                    } else if (button == 1) {
                        amount = 1; // Right-click: 1 item
                    }
                    // Set Output Slot target
                    dbe.selectDuplicationTarget(target, amount);
                }
            }
            
            // Do nothing else! Don't pass the click to the vanilla menu!
            return;
        }

        // Normal behavior for all other slots (Player inventory & machine slots)
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public boolean stillValid(Player player) {
        // Compares squared distance to the block centre, so 64 means 8 blocks. A menu with no
        // block entity always stays open.
        return blockEntity == null || player.distanceToSqr(blockEntity.getBlockPos().getX() + 0.5, blockEntity.getBlockPos().getY() + 0.5, blockEntity.getBlockPos().getZ() + 0.5) <= 64;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack copy = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot != null && slot.hasItem()) {
            ItemStack slotStack = slot.getItem();
            copy = slotStack.copy();
            if (index < 2) { // INPUT & OUTPUT -> Player
                // Machine slots go to player slots 26–61, searched from the end so the hotbar
                // fills first.
                if (!this.moveItemStackTo(slotStack, 26, 62, true)) return ItemStack.EMPTY;
            } else { // Player -> Input (Slot 0) only
                // Grid slots stop here. Player stacks may go only to the input slot, never to the
                // output.
                if (index < 26) return ItemStack.EMPTY; // Grid not shift-clickable
                if (!this.moveItemStackTo(slotStack, 0, 1, false)) return ItemStack.EMPTY;
            }
            if (slotStack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
            // If nothing was moved, returning empty tells the caller the quick move made no
            // progress.
            if (slotStack.getCount() == copy.getCount()) return ItemStack.EMPTY;
            slot.onTake(player, slotStack);
        }
        return copy;
    }

    public int getScrollRow() {
        return scrollRow;
    }

    public void setScrollRow(int row) {
        this.scrollRow = row;
        // On the client, the new row is sent to the server, where clickMenuButton applies it and
        // rebuilds the grid. The local value is overwritten by the synced data slot afterwards.
        if (blockEntity != null && blockEntity.getLevel() != null && blockEntity.getLevel().isClientSide()) {
            // The row is sent to the server as a menu button id
            Minecraft.getInstance().gameMode.handleInventoryButtonClick(this.containerId, row);
        }
    }

    public int getTotalResearchedCount() {
        return data.get(11);
    }

    public void updateGridItems() {
        if (blockEntity != null && blockEntity.getLevel() != null) {
            List<ItemStack> globalResearched = JavaModeWorldData.getResearchedItems();
            for (int i = 0; i < 24; i++) {
                // For example, scrollRow 2 and cell 7 read list entry 19. Positions past the end
                // of the list, or negative ones, are cleared, so an out-of-range row just shows
                // empty cells.
                int targetIndex = scrollRow * 6 + i;
                if (targetIndex >= 0 && targetIndex < globalResearched.size()) {
                    ItemStack copy = globalResearched.get(targetIndex).copy();
                    copy.setCount(1);
                    gridContainer.setItem(i, copy);
                } else {
                    gridContainer.setItem(i, ItemStack.EMPTY);
                }
            }
        }
    }

    @Override
    public void broadcastChanges() {
        // Refreshing the grid first lets the same broadcast send any changed grid stacks to
        // clients.
        if (blockEntity != null && blockEntity.getLevel() != null && !blockEntity.getLevel().isClientSide()) {
            updateGridItems();
        }
        super.broadcastChanges();
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Any non-negative id is treated as a scroll row. Returning true accepts the button press.
        if (id >= 0) {
            this.scrollRow = id;
            if (blockEntity != null && blockEntity.getLevel() != null && !blockEntity.getLevel().isClientSide()) {
                updateGridItems();
            }
            return true;
        }
        return false;
    }
}
