/*
 * Each instance holds one translation key, chosen where the item is registered, and resolves it
 * through the language files each time its tooltip is built.
 */
package com.example.javamode;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

/**
 * Block item that adds one translated tooltip line under its name.
 */
public class JavaModeBlockItem extends BlockItem {
    /**
     * A translation key, not display text; Component.translatable shows the key itself when no
     * translation exists.
     */
    private final String tooltipKey;

    public JavaModeBlockItem(Block block, Properties properties, String tooltipKey) {
        super(block, properties);
        this.tooltipKey = tooltipKey;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // Added before the superclass lines, so it sits right under the item name.
        tooltipComponents.add(Component.translatable(tooltipKey));
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
    }
}
