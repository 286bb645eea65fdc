/*
 * A portable item that stores up to MAX_ENERGY FE in an Energy value in its stack's custom data
 * and opens a WirelessTerminalMenu. A sneaking use on a PowerBankBlockEntity pulls as much energy
 * as still fits from the bank's energy storage into that value. A plain use opens the menu on the
 * server and sends along the hand that was used. The tooltip reads the same Energy value. The
 * reequip override stops the held item from replaying its equip animation each time the value
 * changes.
 */
package com.example.javamode;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class WirelessTerminalItem extends Item {
    /**
     * Capacity of the Energy value in FE. Charging requests at most MAX_ENERGY minus the amount
     * already stored.
     */
    public static final int MAX_ENERGY = 500000;

    public WirelessTerminalItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        Player player = context.getPlayer();
        if (player == null) return InteractionResult.PASS;

        if (player.isSecondaryUseActive()) {
            BlockEntity be = level.getBlockEntity(context.getClickedPos());
            if (be instanceof PowerBankBlockEntity pbBE) {
                ItemStack stack = context.getItemInHand();
                // A stack without custom data reads as an empty tag, so a new terminal counts as
                // holding 0 energy.
                CompoundTag customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
                int currentEnergy = customData.contains("Energy") ? customData.getInt("Energy") : 0;
                // Example: with 450,000 stored, space is 50,000, so at most 50,000 FE is requested
                // from the bank.
                int space = MAX_ENERGY - currentEnergy;
                
                if (space > 0) {
                    // Passing false for simulate really removes the energy from the bank. This
                    // block runs on both logical sides, and only the message and the sound are
                    // limited to the server.
                    int extracted = pbBE.getEnergyStorage().extractEnergy(space, false);
                    if (extracted > 0) {
                        // The stored total stays within MAX_ENERGY as long as the storage returns
                        // no more than the requested space.
                        customData.putInt("Energy", currentEnergy + extracted);
                        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(customData));
                        if (!level.isClientSide()) {
                            player.sendSystemMessage(Component.literal("§bWireless Terminal charged with §6" + extracted + "§b FE! (Current: §6" + (currentEnergy + extracted) + "§b / §6" + MAX_ENERGY + "§b FE)"));
                            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.PLAYERS, 1.0f, 1.2f);
                        }
                        return InteractionResult.SUCCESS;
                    } else {
                        if (!level.isClientSide()) {
                            player.sendSystemMessage(Component.literal("§cPower Bank is empty!"));
                        }
                        // Both failure paths leave the stack and the bank unchanged. The message
                        // is sent only from the server.
                        return InteractionResult.FAIL;
                    }
                } else {
                    if (!level.isClientSide()) {
                        player.sendSystemMessage(Component.literal("§aWireless Terminal is already fully charged!"));
                    }
                    return InteractionResult.FAIL;
                }
            }
        }
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide()) {
            // The hand is used by the server-side menu factory and also written into the open-menu
            // buffer. That lets the client side resolve the same held stack.
            player.openMenu(new SimpleMenuProvider(
                (windowId, playerInventory, p) -> new WirelessTerminalMenu(windowId, playerInventory, hand),
                Component.translatable("item.javamode.wireless_terminal")
            ), (RegistryFriendlyByteBuf buf) -> {
                buf.writeEnum(hand);
            });
        }
        // Returns SUCCESS on the client and CONSUME on the server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        CompoundTag customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        int energy = customData.contains("Energy") ? customData.getInt("Energy") : 0;
        // The %,d format adds grouping separators. For example, 500000 renders as 500,000 under an
        // English locale.
        tooltipComponents.add(Component.literal("§aEnergy: §e" + String.format("%,d", energy) + " §a/ §e" + String.format("%,d", MAX_ENERGY) + " FE"));
        tooltipComponents.add(Component.literal("§7Sneak-Right-Click on a Power Bank to charge."));
        tooltipComponents.add(Component.literal("§7Right-click to open portable replication screen."));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Every charge stores a new custom-data component on the stack. isSameItem ignores
        // components, so the equip animation plays only when the slot or the item type changes.
        return slotChanged || !ItemStack.isSameItem(oldStack, newStack);
    }
}
