/*
 * Starts a test world and checks that the loaded mod registered its content: the creative tab
 * lists nineteen items in a fixed order under its English title, the furnace, duplicator and power
 * bank expose energy capabilities, and the client registers menu screens and block entity
 * renderers. It also checks that no tooltip line shows a raw translation key.
 */
package com.example.javamode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.example.javamode.registration.ModBlockEntities;
import com.example.javamode.registration.ModBlocks;
import com.example.javamode.registration.ModCreativeTabs;
import com.example.javamode.registration.ModItems;

import java.util.List;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.Test;

class LoadingTest {
    @Test
    void theLoadedModRegistersItsPartsAndReadsInEnglish() {
        TestWorld world = new TestWorld();

        List<Item> expected = List.of(ModItems.WRENCH.get(), ModItems.FURNACE.get(), ModItems.DUPLICATOR.get(), ModItems.POWER_BANK.get(),
                ModItems.SCHEMATIC_SPEED_T1.get(), ModItems.SCHEMATIC_SPEED_T2.get(), ModItems.SCHEMATIC_SPEED_T3.get(),
                ModItems.SCHEMATIC_ENERGY_T1.get(), ModItems.SCHEMATIC_ENERGY_T2.get(), ModItems.SCHEMATIC_ENERGY_T3.get(),
                ModItems.SPEED_UPGRADE_T1.get(), ModItems.SPEED_UPGRADE_T2.get(), ModItems.SPEED_UPGRADE_T3.get(),
                ModItems.FUEL_UPGRADE.get(), ModItems.DOUBLE_UPGRADE.get(), ModItems.POWER_BANK_UPGRADE_T1.get(),
                ModItems.POWER_BANK_UPGRADE_T2.get(), ModItems.WIRELESS_TERMINAL.get(), ModItems.REMOTE_CONTROL.get());
        List<ItemStack> tab = ModCreativeTabs.JAVAMODE_TAB.get().getDisplayItems();
        // Comparing the mapped item list checks both membership and order of the tab.
        assertEquals(expected, tab.stream().map(ItemStack::getItem).toList());
        assertEquals("Advanced Research", ModCreativeTabs.JAVAMODE_TAB.get().getDisplayName().getString());

        BlockPos furnace = world.place(0, 64, 0, ModBlocks.FURNACE.get());
        BlockPos duplicator = world.place(5, 64, 0, ModBlocks.DUPLICATOR.get());
        BlockPos bank = world.place(10, 64, 0, ModBlocks.POWER_BANK.get());
        for (BlockPos pos : List.of(furnace, duplicator, bank)) {
            assertNotNull(world.level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null));
        }
        assertNotNull(world.level.getCapability(Capabilities.ItemHandler.BLOCK, furnace, null));
        assertNotNull(world.level.getCapability(Capabilities.ItemHandler.BLOCK, duplicator, null));
        // The power bank exposes energy but no item handler.
        assertNull(world.level.getCapability(Capabilities.ItemHandler.BLOCK, bank, null));

        // Five screen factories and three block entity renderers are expected, one of them for the
        // generator.
        assertEquals(5, MenuScreens.count());
        var renderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context(new ItemRenderer()));
        assertEquals(3, renderers.size());
        assertNotNull(renderers.get(ModBlockEntities.GENERATOR_BE.get()));

        for (ItemStack stack : tab) {
            for (Component line : stack.getTooltipLines(Item.TooltipContext.of(world.level), world.player, TooltipFlag.Default.NORMAL)) {
                // The pattern matches any line still holding an untranslated key under the item,
                // block or tooltip prefix for javamode.
                assertFalse(line.getString().matches(".*\\b(item|block|tooltip)\\.javamode\\..*"), line.getString());
            }
        }
        // Index 1 of the tab is the furnace item, which must read Furnace Generator.
        assertEquals("Furnace Generator", tab.get(1).getHoverName().getString());
    }
}
