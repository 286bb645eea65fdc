package com.example.javamode;

import com.example.javamode.registration.ModMenuTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Menu over a machine's item handler: its slots in one row, then the 27 inventory slots and the 9
 * hotbar slots. As the generator's upgrade menu it shows the 2 schematic slots; the handler's own
 * rules decide what each slot takes.
 */
public class UpgradeMenu extends AbstractContainerMenu {
    private final BlockEntity blockEntity;
    /**
     * Slots 0 to machineSlots-1 are the machine's, then 27 inventory slots, then 9 hotbar slots.
     * quickMoveStack depends on this order.
     */
    private final int machineSlots;

    public UpgradeMenu(int containerId, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Casts to GeneratorBlockEntity, so this menu type only opens on a generator.
        this(containerId, inv, (GeneratorBlockEntity) inv.player.level().getBlockEntity(buf.readBlockPos()));
    }

    public UpgradeMenu(int containerId, Inventory inv, GeneratorBlockEntity blockEntity) {
        this(ModMenuTypes.UPGRADE_MENU.get(), containerId, inv, blockEntity, blockEntity.getUpgradeHandler());
    }

    protected UpgradeMenu(MenuType<?> menuType, int containerId, Inventory inv, BlockEntity blockEntity, IItemHandler handler) {
        super(menuType, containerId);
        this.blockEntity = blockEntity;
        this.machineSlots = handler.getSlots();

        // The row is centred on the 176 px wide screen.
        for (int i = 0; i < machineSlots; i++) {
            // Examples: one slot sits at x 80; two sit at 71 and 89; three sit at 62, 80 and 98.
            this.addSlot(new SlotItemHandler(handler, i, 80 - 9 * (machineSlots - 1) + i * 18, 20));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35; indices 0 to 8 are the hotbar.
                this.addSlot(new Slot(inv, 9 + col + row * 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // y 142 sits below the last inventory row, which is at 84 + 2 * 18 = 120.
            this.addSlot(new Slot(inv, col, 8 + col * 18, 142));
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // Machine slots go to the inventory, hotbar end first; inventory items go to the machine slots.
        boolean moved = index < machineSlots
                ? this.moveItemStackTo(stack, machineSlots, machineSlots + 36, true)
                : this.moveItemStackTo(stack, 0, machineSlots, false);
        // Returning EMPTY ends the caller's repeat of the shift-click.
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        slot.onTake(player, stack);
        // A non-empty return makes the caller try again while the slot still holds the same item.
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        // 64 is 8 squared, so the menu stays open within 8 blocks of the block's centre.
        return player.distanceToSqr(blockEntity.getBlockPos().getX() + 0.5, blockEntity.getBlockPos().getY() + 0.5, blockEntity.getBlockPos().getZ() + 0.5) <= 64;
    }
}
