// Stand-in for Minecraft's Inventory: slots 0-8 hotbar, 9-35 main, 40 offhand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int OFFHAND_SLOT = 40;
    public final Player player;
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public ItemStack offhand = ItemStack.EMPTY;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    @Override
    public int getContainerSize() {
        return 41;
    }

    @Override
    public ItemStack getItem(int slot) {
        // Slots 36 to 39, which hold armour in Minecraft, always read as empty here, and setItem
        // ignores them.
        if (slot < items.size()) return items.get(slot);
        return slot == OFFHAND_SLOT ? offhand : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < items.size()) items.set(slot, stack);
        else if (slot == OFFHAND_SLOT) offhand = stack;
    }

    public Component getDisplayName() {
        return Component.translatable("container.inventory");
    }
}
