/*
 * Defines an upgrade item whose fixed type code (speed, fuel or double) and tier are set at
 * construction. The boolean checks read that code, and the tooltip picks a translation key from
 * it.
 */
package com.example.javamode;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class DuplicatorUpgradeItem extends Item {
    private final int type; // 0 = Speed, 1 = Fuel, 2 = Double
    private final int tier;

    public DuplicatorUpgradeItem(Properties properties, int type, int tier) {
        super(properties);
        this.type = type;
        this.tier = tier;
    }

    public boolean isSpeed() { return type == 0; }
    public boolean isFuel() { return type == 1; }
    public boolean isDouble() { return type == 2; }

    public int getTier() { return tier; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // Speed upgrades pick a key per tier; for example, tier 2 reads
        // tooltip.javamode.speed_upgrade_t2. A type code outside 0 to 2 adds no line of its own.
        if (isSpeed()) {
            tooltipComponents.add(Component.translatable("tooltip.javamode.speed_upgrade_t" + tier));
        } else if (isFuel()) {
            tooltipComponents.add(Component.translatable("tooltip.javamode.fuel_upgrade"));
        } else if (isDouble()) {
            tooltipComponents.add(Component.translatable("tooltip.javamode.double_upgrade"));
        }
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
