/*
 * Registers the mod's five menu types; JavaMode hands MENUS to the mod bus along with the other
 * registers.
 */
package com.example.javamode.registration;

import com.example.javamode.DuplicatorMenu;
import com.example.javamode.DuplicatorUpgradeMenu;
import com.example.javamode.GeneratorMenu;
import com.example.javamode.UpgradeMenu;
import com.example.javamode.WirelessTerminalMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Each type builds its client menu from the bytes the server wrote when opening it: a block
 * position for the machines, the hand for the wireless terminal.
 */
public class ModMenuTypes {
    /**
     * The MenuType objects exist only once registration has run, so get() on a holder before then
     * fails.
     */
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "javamode");

    /**
     * GeneratorMenu's buffer constructor starts its 8 data values at zero until the server's data
     * slots sync.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<GeneratorMenu>> GENERATOR_MENU =
            MENUS.register("generator_menu", () -> IMenuTypeExtension.create(GeneratorMenu::new));

    /**
     * This shared type serves only the generator's upgrade menu, since its buffer constructor
     * casts to GeneratorBlockEntity and uses the upgrade handler.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<UpgradeMenu>> UPGRADE_MENU =
            MENUS.register("upgrade_menu", () -> IMenuTypeExtension.create(UpgradeMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<DuplicatorMenu>> DUPLICATOR_MENU =
            MENUS.register("duplicator_menu", () -> IMenuTypeExtension.create(DuplicatorMenu::new));

    /**
     * The duplicator's upgrade menu needs its own type because its constructor reads a
     * DuplicatorBlockEntity rather than a generator.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<DuplicatorUpgradeMenu>> DUPLICATOR_UPGRADE_MENU =
            MENUS.register("duplicator_upgrade_menu", () -> IMenuTypeExtension.create(DuplicatorUpgradeMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<WirelessTerminalMenu>> WIRELESS_TERMINAL_MENU =
            MENUS.register("wireless_terminal_menu", () -> IMenuTypeExtension.create(WirelessTerminalMenu::new));
}
