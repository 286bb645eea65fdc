/*
 * Applies a tiered upgrade to a PowerBankBlockEntity when a sneaking player uses the item on it,
 * and enforces the order 0, then 1, then 2. On the server, useOn reads the bank's current tier,
 * writes the new tier, consumes one item outside creative mode, and reports the result with a chat
 * message and a sound. The client only returns SUCCESS, so it never changes the tier. The tooltip
 * key is built from the same tier number the item was constructed with.
 */
package com.example.javamode;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class PowerBankUpgradeItem extends Item {
    /**
     * Tier this item grants. Only 1 and 2 have branches in useOn, so any other value changes
     * nothing but still returns SUCCESS on a power bank.
     */
    private final int tier;

    public PowerBankUpgradeItem(Item.Properties properties, int tier) {
        super(properties);
        this.tier = tier;
    }

    public int getTier() {
        return tier;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // With no player there is no sneak state and no one to message, so the item does nothing.
        if (player == null) return InteractionResult.PASS;

        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        ItemStack stack = context.getItemInHand();

        // Only a sneaking use upgrades. A plain use falls through to PASS, which lets the clicked
        // block handle the click normally.
        if (player.isSecondaryUseActive()) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof PowerBankBlockEntity powerBankBE) {
                // Tier changes, messages and sounds happen only on the server. The client reaches
                // the same SUCCESS return without touching the bank.
                if (!level.isClientSide()) {
                    int currentTier = powerBankBE.getUpgradeTier();
                    // Tier 1 applies only to a bank at tier 0, and tier 2 only to a bank at tier
                    // 1, so tiers cannot be skipped. For example, a tier-2 item on a tier-0 bank
                    // only prints the "Tier 1 first" message.
                    if (this.tier == 1) {
                        if (currentTier == 0) {
                            powerBankBE.setUpgradeTier(1);
                            if (!player.isCreative()) {
                                // The item is consumed only after the tier has actually changed.
                                // Every refusal branch leaves the stack intact.
                                stack.shrink(1);
                            }
                            player.displayClientMessage(Component.literal("§e[Advanced Research] §aPower Bank upgraded to Tier 1!"), false);
                            level.playSound(null, pos, SoundEvents.ANVIL_PLACE, SoundSource.BLOCKS, 1.0f, 1.0f);
                        } else {
                            player.displayClientMessage(Component.literal("§e[Advanced Research] §cThis Power Bank is already Tier 1 or higher."), false);
                        }
                    } else if (this.tier == 2) {
                        if (currentTier == 1) {
                            powerBankBE.setUpgradeTier(2);
                            if (!player.isCreative()) {
                                stack.shrink(1);
                            }
                            player.displayClientMessage(Component.literal("§e[Advanced Research] §aPower Bank upgraded to Tier 2!"), false);
                            level.playSound(null, pos, SoundEvents.ANVIL_PLACE, SoundSource.BLOCKS, 1.0f, 1.0f);
                        } else if (currentTier == 0) {
                            player.displayClientMessage(Component.literal("§e[Advanced Research] §cYou must apply a Tier 1 upgrade first!"), false);
                        } else {
                            player.displayClientMessage(Component.literal("§e[Advanced Research] §cThis Power Bank is already Tier 2."), false);
                        }
                    }
                }
                // Returned on both sides whenever the target is a power bank, even when the
                // upgrade was refused.
                return InteractionResult.SUCCESS;
            }
        }
        return InteractionResult.PASS;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // The key suffix follows the tier. For example, tier 2 yields
        // tooltip.javamode.power_bank_upgrade_t2.
        tooltipComponents.add(Component.translatable("tooltip.javamode.power_bank_upgrade_t" + this.tier));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
