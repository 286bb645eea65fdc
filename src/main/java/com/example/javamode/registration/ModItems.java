/*
 * Registers each of the mod's items under the "javamode" namespace, each built by a supplier that
 * runs only at registration. The items are grouped as tools, schematics, duplicator upgrades,
 * power-bank upgrades and block items; the block items read their blocks from ModBlocks inside the
 * supplier, so those blocks must already be registered then. The creative tab lists these holders
 * and calls get() on them only after registration.
 */
package com.example.javamode.registration;

import com.example.javamode.DuplicatorUpgradeItem;
import com.example.javamode.JavaModeBlockItem;
import com.example.javamode.PowerBankUpgradeItem;
import com.example.javamode.RemoteControlItem;
import com.example.javamode.SchematicItem;
import com.example.javamode.WirelessTerminalItem;
import com.example.javamode.WrenchItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    /**
     * The Items variant of the register returns DeferredItem holders, which other code calls get()
     * on once the item exists.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("javamode");

    /**
     * Tools and duplicator upgrades stack to 1; the power-bank upgrades stack to 16, and items
     * with plain Properties use the default stack size of 64.
     */
    public static final DeferredItem<Item> WRENCH = ITEMS.register("wrench",
            () -> new WrenchItem(new Item.Properties().stacksTo(1)));

    /**
     * Schematics take a tier from 1 to 3 and a flag: true for the speed series, false for the
     * energy series below.
     */
    public static final DeferredItem<Item> SCHEMATIC_SPEED_T1 =
            ITEMS.register("schematic_speed_t1", () -> new SchematicItem(new Item.Properties(), 1, true));
    public static final DeferredItem<Item> SCHEMATIC_SPEED_T2 =
            ITEMS.register("schematic_speed_t2", () -> new SchematicItem(new Item.Properties(), 2, true));
    public static final DeferredItem<Item> SCHEMATIC_SPEED_T3 =
            ITEMS.register("schematic_speed_t3", () -> new SchematicItem(new Item.Properties(), 3, true));

    public static final DeferredItem<Item> SCHEMATIC_ENERGY_T1 =
            ITEMS.register("schematic_energy_t1", () -> new SchematicItem(new Item.Properties(), 1, false));
    public static final DeferredItem<Item> SCHEMATIC_ENERGY_T2 =
            ITEMS.register("schematic_energy_t2", () -> new SchematicItem(new Item.Properties(), 2, false));
    public static final DeferredItem<Item> SCHEMATIC_ENERGY_T3 =
            ITEMS.register("schematic_energy_t3", () -> new SchematicItem(new Item.Properties(), 3, false));

    /**
     * Duplicator upgrades take two integers: the first is 0 for the speed tiers, 1 for fuel and 2
     * for double, and the second runs 1 to 3 for speed and is 1 for the other two.
     */
    public static final DeferredItem<Item> SPEED_UPGRADE_T1 =
            ITEMS.register("speed_upgrade_t1", () -> new DuplicatorUpgradeItem(new Item.Properties().stacksTo(1), 0, 1));
    public static final DeferredItem<Item> SPEED_UPGRADE_T2 =
            ITEMS.register("speed_upgrade_t2", () -> new DuplicatorUpgradeItem(new Item.Properties().stacksTo(1), 0, 2));
    public static final DeferredItem<Item> SPEED_UPGRADE_T3 =
            ITEMS.register("speed_upgrade_t3", () -> new DuplicatorUpgradeItem(new Item.Properties().stacksTo(1), 0, 3));

    public static final DeferredItem<Item> FUEL_UPGRADE =
            ITEMS.register("fuel_upgrade", () -> new DuplicatorUpgradeItem(new Item.Properties().stacksTo(1), 1, 1));
    public static final DeferredItem<Item> DOUBLE_UPGRADE =
            ITEMS.register("double_upgrade", () -> new DuplicatorUpgradeItem(new Item.Properties().stacksTo(1), 2, 1));

    /**
     * Power-bank upgrades take a single tier, 1 or 2.
     */
    public static final DeferredItem<Item> POWER_BANK_UPGRADE_T1 =
            ITEMS.register("power_bank_upgrade_t1", () -> new PowerBankUpgradeItem(new Item.Properties().stacksTo(16), 1));
    public static final DeferredItem<Item> POWER_BANK_UPGRADE_T2 =
            ITEMS.register("power_bank_upgrade_t2", () -> new PowerBankUpgradeItem(new Item.Properties().stacksTo(16), 2));

    /**
     * Block items are declared as DeferredItem<BlockItem>, so get() returns a BlockItem without a
     * cast; each one also passes its own tooltip translation key.
     */
    public static final DeferredItem<BlockItem> FURNACE = ITEMS.register("furnace",
            () -> new JavaModeBlockItem(ModBlocks.FURNACE.get(), new Item.Properties(), "tooltip.javamode.furnace"));

    public static final DeferredItem<BlockItem> DUPLICATOR = ITEMS.register("duplicator",
            () -> new JavaModeBlockItem(ModBlocks.DUPLICATOR.get(), new Item.Properties(), "tooltip.javamode.duplicator"));

    public static final DeferredItem<BlockItem> POWER_BANK = ITEMS.register("power_bank",
            () -> new JavaModeBlockItem(ModBlocks.POWER_BANK.get(), new Item.Properties(), "tooltip.javamode.power_bank"));

    public static final DeferredItem<Item> WIRELESS_TERMINAL = ITEMS.register("wireless_terminal",
            () -> new WirelessTerminalItem(new Item.Properties().stacksTo(1)));

    // Remote control tool
    public static final DeferredItem<Item> REMOTE_CONTROL = ITEMS.register("remote_control",
            () -> new RemoteControlItem(new Item.Properties().stacksTo(1)));
}
