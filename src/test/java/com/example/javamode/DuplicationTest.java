/*
 * Tests for the duplicator run in a test world with one duplicator, a researched diamond and
 * 100,000 FE loaded. They cover grid clicks that set the target and count, production being
 * blocked by a full or foreign output, upgrades changing ticks, energy and yield, grid scrolling,
 * and what the renderer draws. Clicks go through the real screen or menu, and the results are read
 * from the server entity, the client's menu, drawn text and rendered items.
 */
package com.example.javamode;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class DuplicationTest {
    /**
     * JUnit builds a fresh instance for each test, so every test gets its own world with one
     * duplicator at 0, 64, 0.
     */
    private final TestWorld world = new TestWorld();
    private final BlockPos pos = world.place(0, 64, 0, ModBlocks.DUPLICATOR.get());
    private final DuplicatorBlockEntity duplicator = world.be(pos, DuplicatorBlockEntity.class);
    private final ItemStack diamond = new ItemStack(Items.DIAMOND);

    DuplicationTest() {
        // The diamond is marked as researched so it appears as the first grid entry.
        JavaModeWorldData.addResearchedItem(world.level, diamond);
        for (int i = 0; i < 10; i++) {
            // Ten inserts of 10,000 make the 100,000 FE that the energy assertions count down
            // from.
            world.level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null).receiveEnergy(10000, false);
        }
    }

    private DuplicatorMenu openMenu() {
        // false means a use without sneaking, which opens the duplicator menu; one tick lets the
        // menu open and sync.
        world.click(pos, false);
        world.tick(1);
        return (DuplicatorMenu) world.player.containerMenu;
    }

    private AbstractContainerScreen<?> screen() {
        return Minecraft.getInstance().screen;
    }

    private GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        // Mouse positions are given as offsets from the screen's top-left, so test coordinates
        // match the GUI layout at any window size.
        screen().render(graphics, screen().getGuiLeft() + mouseX, screen().getGuiTop() + mouseY, 0);
        return graphics;
    }

    @Test
    void aGridClickFillsTheOutputWithCopies() {
        openMenu();
        DuplicatorMenu clientMenu = (DuplicatorMenu) world.player.getRemotePlayer().containerMenu;
        // Grid slot 2 on the client copy shows the researched diamond, so the grid reached the
        // client.
        assertTrue(clientMenu.getSlot(2).getItem().is(Items.DIAMOND));

        // A left click at 40, 60 in the grid sets the diamond as target with a count of 64.
        screen().mouseClicked(screen().getGuiLeft() + 40, screen().getGuiTop() + 60, 0);
        assertEquals(64, duplicator.dataAccess.get(10));
        world.tick(39);
        assertTrue(duplicator.getItemHandler().getStackInSlot(1).isEmpty());
        // After 39 of 40 ticks the tooltip reads 97%, since 39/40 = 97.5 is shown rounded down.
        assertTrue(render(60, 30).getDrawn().contains("tooltip Duplication (Target: 64): 97%"));
        world.tick(1);
        assertEquals(1, duplicator.getItemHandler().getStackInSlot(1).getCount());
        // One copy takes 40 ticks at 20 FE a tick, so 800 FE is spent from 100,000.
        assertEquals(100000 - 40 * 20, duplicator.getEnergyStorage().getEnergyStored());
        world.tick(1);
        // After one copy of 64, the output tooltip reports 63 still to make.
        assertTrue(render(146, 27).getDrawn().stream().anyMatch(line -> line.startsWith("tooltip Diamond |  | Items Remaining: 63")));

        IItemHandler items = world.level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        // The item capability lets slot 1 be drained from outside, and the slot holds just the one
        // copy.
        assertEquals(1, items.extractItem(1, 64, false).getCount());

        Minecraft.getInstance().renderFrame(0);
        // Duplication is still running with 63 to go, so the renderer draws exactly one diamond on
        // the ground.
        assertEquals(1, Minecraft.getInstance().getItemRenderer().getRendered().stream().filter(line -> line.startsWith("1 minecraft:diamond GROUND")).count());
    }

    @Test
    void clicksAddUpToAThousandForTheSameTarget() {
        DuplicatorMenu menu = openMenu();
        menu.clicked(2, 0, ClickType.PICKUP, world.player);
        menu.clicked(2, 1, ClickType.PICKUP, world.player);
        menu.clicked(2, 0, ClickType.QUICK_MOVE, world.player);
        // A left click, a right click and a shift-click on the same grid entry sum to 75.
        assertEquals(75, duplicator.dataAccess.get(10));
        // Grid clicks change the target count without putting anything on the cursor.
        assertTrue(menu.getCarried().isEmpty());
        for (int i = 0; i < 20; i++) menu.clicked(2, 0, ClickType.PICKUP, world.player);
        // Twenty more left clicks would add 1280 more, so the count stops at the 1000 cap.
        assertEquals(1000, duplicator.dataAccess.get(10));

        ItemStack coal = new ItemStack(Items.COAL);
        duplicator.getItemHandler().setStackInSlot(1, coal.copyWithCount(5));
        JavaModeWorldData.addResearchedItem(world.level, coal);
        // The tick lets the newly researched coal show up in the grid at slot 3.
        world.tick(1);
        menu.clicked(3, 1, ClickType.PICKUP, world.player);
        assertTrue(duplicator.getDuplicationTarget().is(Items.COAL));
        // Choosing coal gives 6, not the diamond's 1000, so a new target does not add to the old
        // count.
        assertEquals(6, duplicator.dataAccess.get(10));
    }

    @Test
    void aFullOrForeignOutputStopsDuplication() {
        duplicator.selectDuplicationTarget(diamond, 64);
        duplicator.getItemHandler().setStackInSlot(1, new ItemStack(Items.COAL));
        world.tick(50);
        // Coal in the output blocks a diamond target, and no energy is spent over 50 ticks.
        assertEquals(100000, duplicator.getEnergyStorage().getEnergyStored());
        duplicator.getItemHandler().setStackInSlot(1, new ItemStack(Items.DIAMOND, 64));
        world.tick(50);
        assertEquals(100000, duplicator.getEnergyStorage().getEnergyStored());
        // A full stack of 64 also blocks it: no energy is spent and data index 4 stays 0.
        assertEquals(0, duplicator.dataAccess.get(4));

        duplicator.getItemHandler().setStackInSlot(1, ItemStack.EMPTY);
        duplicator.getItemHandler().setStackInSlot(1, new ItemStack(Items.DIAMOND, 63));
        world.tick(40);
        assertEquals(64, duplicator.getItemHandler().getStackInSlot(1).getCount());
        // With room for one more, 40 ticks fill the stack to 64, and the count at index 10 reads
        // 63.
        assertEquals(63, duplicator.dataAccess.get(10));
    }

    @Test
    void upgradesChangeTimeCostAndYield() {
        // true means a sneaking use, which opens the upgrade menu instead.
        world.click(pos, true);
        assertInstanceOf(DuplicatorUpgradeMenu.class, world.player.containerMenu);
        assertTrue(render(0, 0).getDrawn().contains("text Duplicator Upgrades at 8,6"));
        var upgrades = duplicator.getUpgradeHandler();
        // A fuel upgrade is refused by slot 0 and a speed upgrade by slot 2; the simulated insert
        // hands back the whole stack.
        assertEquals(1, upgrades.insertItem(0, new ItemStack(ModItems.FUEL_UPGRADE.get()), true).getCount());
        assertEquals(1, upgrades.insertItem(2, new ItemStack(ModItems.SPEED_UPGRADE_T1.get()), true).getCount());

        upgrades.insertItem(0, new ItemStack(ModItems.SPEED_UPGRADE_T1.get()), false);
        duplicator.selectDuplicationTarget(diamond, 64);
        world.tick(20);
        assertEquals(1, duplicator.getItemHandler().getStackInSlot(1).getCount());
        // Speed tier 1 halves the cycle to 20 ticks but raises the cost to 50 FE a tick, 1000 FE
        // per copy against 800 without it.
        assertEquals(100000 - 20 * 50, duplicator.getEnergyStorage().getEnergyStored());

        upgrades.setStackInSlot(0, ItemStack.EMPTY);
        upgrades.insertItem(2, new ItemStack(ModItems.DOUBLE_UPGRADE.get()), false);
        duplicator.selectDuplicationTarget(diamond, 1);
        // Selecting the same diamond target again adds 1 to the remaining 64, giving 65.
        assertEquals(65, duplicator.dataAccess.get(10));
        world.tick(40);
        assertEquals(3, duplicator.getItemHandler().getStackInSlot(1).getCount());
        // With the double upgrade, 40 ticks yield 2 copies (1 to 3) at 30 FE a tick, taking 1200
        // FE from 99,000.
        assertEquals(99000 - 40 * 30, duplicator.getEnergyStorage().getEnergyStored());
    }

    @Test
    void theGridScrollsByWheelAndSlider() {
        for (int i = 0; i < 39; i++) {
            ItemStack variant = new ItemStack(Items.COAL);
            CompoundTag tag = new CompoundTag();
            tag.putInt("variant", i);
            variant.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            JavaModeWorldData.addResearchedItem(world.level, variant);
        }
        DuplicatorMenu menu = openMenu();
        screen().mouseScrolled(100, 100, 0, -1);
        world.tick(1);
        // One wheel notch down moves the grid one row.
        assertEquals(1, menu.getScrollRow());
        assertEquals(6, menu.getSlot(2).getItem().get(DataComponents.CUSTOM_DATA).copyTag().getInt("variant") + 1);

        screen().mouseClicked(screen().getGuiLeft() + 155, screen().getGuiTop() + 61, 0);
        screen().mouseDragged(screen().getGuiLeft() + 155, screen().getGuiTop() + 129, 0, 0, 68);
        screen().mouseReleased(screen().getGuiLeft() + 155, screen().getGuiTop() + 129, 0);
        world.tick(1);
        // Pressing the slider at 155, 61 and dragging 68 px down lands on row 3.
        assertEquals(3, menu.getScrollRow());
        assertEquals(17, menu.getSlot(2).getItem().get(DataComponents.CUSTOM_DATA).copyTag().getInt("variant"));
        // The client's copy of the menu shows coal in slot 2 as well, so the scrolled grid reached
        // the client.
        assertTrue(((DuplicatorMenu) world.player.getRemotePlayer().containerMenu).getSlot(2).getItem().is(Items.COAL));
    }

    @Test
    void theRendererDrawsOnlyWhileResearchingOrDuplicating() {
        Minecraft.getInstance().getItemRenderer().getRendered().clear();
        world.tick(1);
        Minecraft.getInstance().renderFrame(0);
        // With no input and no target, nothing is drawn.
        assertTrue(Minecraft.getInstance().getItemRenderer().getRendered().isEmpty());

        duplicator.getItemHandler().setStackInSlot(0, new ItemStack(Items.IRON_SWORD));
        world.tick(1);
        Minecraft.getInstance().renderFrame(0);
        assertEquals(1, Minecraft.getInstance().getItemRenderer().getRendered().size());
        // An iron sword in input slot 0 starts research, and the renderer then draws that one item
        // on the ground.
        assertTrue(Minecraft.getInstance().getItemRenderer().getRendered().get(0).startsWith("1 minecraft:iron_sword GROUND"));
    }
}
