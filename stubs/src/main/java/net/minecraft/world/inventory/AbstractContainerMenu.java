// Stand-in for Minecraft's AbstractContainerMenu. A server menu knows the client menu it was
// opened with and sends it changed slots and data values on broadcastChanges.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    @Nullable
    private final MenuType<?> menuType;
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<Integer> lastData = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    @Nullable
    private AbstractContainerMenu remoteMenu;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Menu has no type");
        return menuType;
    }

    protected static void checkContainerDataCount(ContainerData data, int expected) {
        if (data.getCount() < expected) {
            throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + expected);
        }
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        lastData.add(0);
        return dataSlot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            addDataSlot(DataSlot.forContainer(data, i));
        }
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }

    public void setRemoteMenu(AbstractContainerMenu remoteMenu) {
        this.remoteMenu = remoteMenu;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /**
     * Sends the slots and data values that changed since the last call to the client menu. Data
     * values travel as 16-bit shorts, as in the game's protocol.
     */
    public void broadcastChanges() {
        // The game sends changes through its synchronizer and also syncs the carried stack; here
        // sync copies them straight into the remote menu's slots and data slots and never sends
        // the carried stack.
        sync(false);
    }

    public void sendAllDataToRemote() {
        sync(true);
    }

    private void sync(boolean all) {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack current = slots.get(i).getItem();
            if (all || !ItemStack.matches(current, lastSlots.get(i))) {
                lastSlots.set(i, current.copy());
                if (remoteMenu != null) remoteMenu.slots.get(i).set(current.copy());
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            int value = dataSlots.get(i).get();
            if (all || value != lastData.get(i)) {
                lastData.set(i, value);
                if (remoteMenu != null) remoteMenu.dataSlots.get(i).set((short) value);
            }
        }
    }

    /**
     * PICKUP with button 0 takes or places the whole stack, with button 1 half of it or one item;
     * QUICK_MOVE repeats quickMoveStack until it returns empty.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // The game's clicked handles every ClickType and drops the carried stack on a click
        // outside the menu; this stub ignores any slot id outside the list and any type but PICKUP
        // and QUICK_MOVE.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
            return;
        }
        if (clickType != ClickType.PICKUP) return;
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (!inSlot.isEmpty() && slot.mayPickup(player)) {
                carried = slot.remove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
                slot.onTake(player, carried);
            }
        } else if (slot.mayPlace(carried)) {
            if (inSlot.isEmpty() || ItemStack.isSameItemSameComponents(inSlot, carried)) {
                carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            } else if (slot.mayPickup(player) && carried.getCount() <= slot.getMaxStackSize(carried)) {
                ItemStack taken = slot.remove(inSlot.getCount());
                slot.set(carried);
                carried = taken;
            }
        } else if (ItemStack.isSameItemSameComponents(inSlot, carried) && slot.mayPickup(player)) {
            ItemStack taken = slot.remove(Math.min(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount()));
            carried.grow(taken.getCount());
            slot.onTake(player, taken);
        }
    }

    /**
     * Moves the stack into the slots from start (inclusive) to end (exclusive): first onto stacks
     * of the same item, then into empty slots that accept it. True when anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack current = slot.getItem();
                if (pass == 0 && stack.isStackable() && !current.isEmpty() && ItemStack.isSameItemSameComponents(stack, current)) {
                    int amount = Math.min(stack.getCount(), slot.getMaxStackSize(stack) - current.getCount());
                    if (amount > 0) {
                        current.grow(amount);
                        stack.shrink(amount);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (pass == 1 && current.isEmpty() && slot.mayPlace(stack)) {
                    // The game stops after filling one empty slot; this stub goes on into further
                    // empty slots while items remain.
                    slot.setByPlayer(stack.split(slot.getMaxStackSize(stack)));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
