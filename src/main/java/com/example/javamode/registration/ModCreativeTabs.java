/*
 * Adds one creative-mode tab that lists the mod's items and uses the wrench as its icon. Every
 * ModItems lookup sits inside a lambda, so it runs only when the tab is built or filled, not when
 * this class loads.
 */
package com.example.javamode.registration;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {
    /**
     * Entries go into the "javamode" namespace, so the tab below gets the id
     * javamode:javamode_tab; the tab exists only once this register is attached to the mod event
     * bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "javamode");

    /**
     * The title is a translation key, so the text comes from the language files, and the icon
     * supplier is called only when the icon is needed.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> JAVAMODE_TAB = CREATIVE_MODE_TABS.register("javamode_tab",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("creativetab.javamode_tab"))
                    .icon(() -> new ItemStack(ModItems.WRENCH.get()))
                    .displayItems((parameters, output) -> {
                        // Items appear in the tab in the order of these accept calls; all 19 items
                        // from ModItems are listed once each, so a new item added there must also
                        // be added here to show up in the tab.
                        output.accept(ModItems.WRENCH.get());
                        output.accept(ModItems.FURNACE.get());
                        output.accept(ModItems.DUPLICATOR.get());
                        output.accept(ModItems.POWER_BANK.get());
                        output.accept(ModItems.SCHEMATIC_SPEED_T1.get());
                        output.accept(ModItems.SCHEMATIC_SPEED_T2.get());
                        output.accept(ModItems.SCHEMATIC_SPEED_T3.get());
                        output.accept(ModItems.SCHEMATIC_ENERGY_T1.get());
                        output.accept(ModItems.SCHEMATIC_ENERGY_T2.get());
                        output.accept(ModItems.SCHEMATIC_ENERGY_T3.get());
                        output.accept(ModItems.SPEED_UPGRADE_T1.get());
                        output.accept(ModItems.SPEED_UPGRADE_T2.get());
                        output.accept(ModItems.SPEED_UPGRADE_T3.get());
                        output.accept(ModItems.FUEL_UPGRADE.get());
                        output.accept(ModItems.DOUBLE_UPGRADE.get());
                        output.accept(ModItems.POWER_BANK_UPGRADE_T1.get());
                        output.accept(ModItems.POWER_BANK_UPGRADE_T2.get());
                        output.accept(ModItems.WIRELESS_TERMINAL.get());
                        output.accept(ModItems.REMOTE_CONTROL.get());
                    })
                    .build()
    );
}
