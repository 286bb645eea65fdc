/*
 * Tests the wireless terminal, a held item that keeps energy in its custom data, charges from a
 * power bank on a sneaking click, and opens a menu that researches items and duplicates researched
 * ones. Each test holds a new terminal in a new world. Helpers write and read the Energy integer,
 * and open the menu by using the item, which returns the server-side menu. The tests cover charge
 * limits, energy cost per tick, clicks on the duplication slot, slots kept in the item, screen
 * drawing, and when the menu stays valid.
 */
package com.example.javamode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.javamode.registration.ModBlocks;
import com.example.javamode.registration.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;

import org.junit.jupiter.api.Test;

class WirelessTerminalTest {
    private final TestWorld world = new TestWorld();
    private final ItemStack terminal = new ItemStack(ModItems.WIRELESS_TERMINAL.get());

    WirelessTerminalTest() {
        world.tick(1);
        world.hold(terminal);
    }

    private void setEnergy(int energy) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("Energy", energy);
        // This replaces the stack's whole custom data with a tag that holds only Energy.
        world.player.getInventory().getSelected().set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    private int energy() {
        // This expects custom data to be present on the held stack, which setEnergy or charging
        // provides.
        return world.player.getInventory().getSelected().get(DataComponents.CUSTOM_DATA).copyTag().getInt("Energy");
    }

    private WirelessTerminalMenu open() {
        Minecraft.getInstance().gameMode.useItem(world.player, InteractionHand.MAIN_HAND);
        return (WirelessTerminalMenu) world.player.containerMenu;
    }

    @Test
    void chargesFromABankThenResearchesAndDuplicates() {
        BlockPos bankPos = world.place(0, 64, 0, ModBlocks.POWER_BANK.get());
        PowerBankBlockEntity bank = world.be(bankPos, PowerBankBlockEntity.class);
        bank.getEnergyStorage().receiveEnergy(600000, false);
        world.click(bankPos, true);
        // The bank holds 600000 but the terminal tops out at 500000, so only 500000 is moved and
        // the bank keeps 100000.
        assertEquals(500000, energy());
        assertEquals(100000, bank.getEnergyStorage().getEnergyStored());
        assertTrue(world.lastMessage().contains("charged with 500000 FE"));
        assertTrue(world.level.getPlayedSounds().get(0).startsWith("minecraft:block.respawn_anchor.charge"));

        world.player.getInventory().setItem(9, new ItemStack(Items.DIAMOND, 64));
        world.player.getInventory().setItem(10, new ItemStack(Items.DIAMOND, 40));
        WirelessTerminalMenu menu = open();
        // Opening creates a menu for both the server player and the client player, plus a client
        // screen.
        assertInstanceOf(WirelessTerminalMenu.class, world.player.getRemotePlayer().containerMenu);
        assertInstanceOf(WirelessTerminalScreen.class, Minecraft.getInstance().screen);
        // Menu slot 26 is inventory slot 9 and slot 27 is slot 10, so these shift-clicks move the
        // 104 diamonds toward the terminal.
        menu.clicked(26, 0, ClickType.QUICK_MOVE, world.player);
        world.tick(1);
        menu.clicked(27, 0, ClickType.QUICK_MOVE, world.player);
        world.tick(1);
        assertEquals(4, menu.getSlot(0).getItem().getCount());
        assertEquals(1, menu.getActiveMode());
        world.tick(20);
        assertEquals(0, menu.getActiveMode());
        // Research costs 40 FE per tick over 20 ticks: 500000 minus 800 gives 499200.
        assertEquals(500000 - 20 * 40, energy());
        assertTrue(JavaModeWorldData.getResearchedItems().stream().anyMatch(stack -> stack.is(Items.DIAMOND)));
        WirelessTerminalMenu clientMenu = (WirelessTerminalMenu) world.player.getRemotePlayer().containerMenu;
        assertTrue(clientMenu.getSlot(2).getItem().is(Items.DIAMOND));

        menu.getSlot(0).set(ItemStack.EMPTY);
        // The click comes from the client player through the game mode, and the server-side held
        // stack records a duplication limit of 64.
        Minecraft.getInstance().gameMode.handleInventoryMouseClick(menu.containerId, 2, 0, ClickType.PICKUP, world.player.getRemotePlayer());
        assertEquals(64, world.player.getInventory().getSelected().get(DataComponents.CUSTOM_DATA).copyTag().getInt("DuplicationLimit"));
        world.tick(10);
        assertEquals(2, menu.getSlot(1).getItem().getCount());
        // Ten duplication ticks at 20 FE each take another 200, and the 2 copies lower the limit
        // the client sees from 64 to 62.
        assertEquals(500000 - 20 * 40 - 10 * 20, energy());
        assertEquals(62, clientMenu.getDuplicationLimit());
    }

    @Test
    void chargingStopsAtFullAndAtAnEmptyBank() {
        BlockPos bankPos = world.place(0, 64, 0, ModBlocks.POWER_BANK.get());
        world.click(bankPos, true);
        // This message and the next carry no "[Advanced Research]" prefix, unlike the other
        // replies.
        assertEquals("Power Bank is empty!", world.lastMessage());
        setEnergy(500000);
        world.click(bankPos, true);
        assertEquals("Wireless Terminal is already fully charged!", world.lastMessage());
        assertEquals("§aEnergy: §e500,000 §a/ §e500,000 FE", world.player.getInventory().getSelected()
                .getTooltipLines(Item.TooltipContext.of(world.level), world.player, TooltipFlag.Default.NORMAL).get(1).getString());
    }

    @Test
    void researchAndDuplicationWaitForEnergyAndAddUpClicks() {
        // 30 FE is below one 40 FE research tick, so the sword waits in mode 1 with progress 0 out
        // of 40.
        setEnergy(30);
        WirelessTerminalMenu menu = open();
        menu.getSlot(0).set(new ItemStack(Items.IRON_SWORD, 3));
        world.tick(5);
        assertEquals(1, menu.getActiveMode());
        assertEquals(0, menu.getProgress());
        assertEquals(40, menu.getMaxProgress());

        JavaModeWorldData.addResearchedItem(world.level, new ItemStack(Items.DIAMOND));
        world.tick(1);
        // A right-click and a shift-click on slot 2 together set the limit to 11.
        menu.clicked(2, 1, ClickType.PICKUP, world.player);
        menu.clicked(2, 0, ClickType.QUICK_MOVE, world.player);
        world.tick(1);
        assertEquals(11, menu.getDuplicationLimit());
        assertEquals(2, menu.getActiveMode());
        assertEquals(1, menu.getProgress());
        // Twenty more clicks take the limit to 1000.
        for (int i = 0; i < 20; i++) menu.clicked(2, 0, ClickType.PICKUP, world.player);
        world.tick(5);
        assertEquals(1000, menu.getDuplicationLimit());
        assertEquals(0, menu.getProgress());
        // One 20 FE duplication tick took 30 down to 10, and nothing more was spent at that low
        // level.
        assertEquals(10, energy());
    }

    @Test
    void keepsItsSlotsInTheItemAndShowsItsState() {
        setEnergy(250000);
        WirelessTerminalMenu menu = open();
        menu.getSlot(0).set(new ItemStack(Items.COAL, 30));
        menu.getSlot(1).set(new ItemStack(Items.STONE, 5));
        world.tick(1);
        world.player.closeContainer();
        // The stone in slot 1 survives closing and reopening; slot 0 is empty because the 30 coal
        // went into research, as the 30 / 100 tooltip shows.
        menu = open();
        assertEquals(5, menu.getSlot(1).getItem().getCount());
        assertTrue(menu.getSlot(0).getItem().isEmpty());

        world.tick(1);
        AbstractContainerScreen<?> screen = Minecraft.getInstance().screen;
        GuiGraphics graphics = new GuiGraphics();
        // The mouse is placed over the research slot so that its tooltip is drawn.
        screen.render(graphics, screen.getGuiLeft() + 14, screen.getGuiTop() + 25, 0);
        assertTrue(graphics.getDrawn().contains("tooltip Coal | (Currently Researching) |  | Research Progress: 30 / 100"), graphics.getDrawn().toString());
        assertTrue(graphics.getDrawn().contains("blit javamode:textures/gui/dupemenu.png at " + (screen.getGuiLeft() + 13) + "," + (screen.getGuiTop() + 100)
                + " from 243,225 size 11x30"), graphics.getDrawn().toString());
    }

    @Test
    void theTerminalStaysOutOfItsInputAndItsMenuEndsWhenItLeavesTheHand() {
        WirelessTerminalMenu menu = open();
        // Hotbar slots start at menu slot 53, so this is the slot holding the terminal.
        int handSlot = 53 + world.player.getInventory().selected;
        // Shift-clicking the terminal does not move it into input slot 0.
        menu.clicked(handSlot, 0, ClickType.QUICK_MOVE, world.player);
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        assertTrue(menu.stillValid(world.player));

        // The terminal is picked up and dropped into inventory slot 9; once it is out of the hand,
        // the menu is no longer valid.
        menu.clicked(handSlot, 0, ClickType.PICKUP, world.player);
        menu.clicked(26, 0, ClickType.PICKUP, world.player);
        assertTrue(world.player.getInventory().getItem(9).is(ModItems.WIRELESS_TERMINAL.get()));
        assertFalse(menu.stillValid(world.player));
    }
}
