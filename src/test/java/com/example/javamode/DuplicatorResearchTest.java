/*
 * Drives a duplicator in a test world through research: items put in its input are eaten and
 * counted toward a per-item requirement, and once the count is met the block spends energy over a
 * number of ticks before adding the item to the world's researched list. The tests check that
 * counts and times vary with the item, that work pauses without energy, that researched items are
 * left in the slot, that upgrades change time and cost, and that the list is stored per world
 * folder in a JSON file that survives a corrupt copy. The helpers charge the block through its
 * energy capability and tick until the active mode leaves 1, the value that marks research in
 * progress.
 */
package com.example.javamode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.javamode.registration.ModBlocks;
import com.example.javamode.registration.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemEnchantments;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.Test;

class DuplicatorResearchTest {
    /**
     * JUnit builds a fresh instance for each test, so every test gets its own world with one
     * duplicator at 0,64,0.
     */
    private final TestWorld world = new TestWorld();
    private final BlockPos pos = world.place(0, 64, 0, ModBlocks.DUPLICATOR.get());
    private final DuplicatorBlockEntity duplicator = world.be(pos, DuplicatorBlockEntity.class);

    private void charge(int energy) {
        while (energy > 0) {
            // Loops because one receiveEnergy call may accept less than asked; each request is
            // capped at 10000 and the loop ends once the whole amount has been taken.
            energy -= world.level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null).receiveEnergy(Math.min(energy, 10000), false);
        }
    }

    private boolean researched(ItemStack stack) {
        // Matching by item and components means an enchanted sword and a plain one count as
        // different research entries.
        return JavaModeWorldData.getResearchedItems().stream().anyMatch(s -> ItemStack.isSameItemSameComponents(s, stack));
    }

    /** Puts the items in the input and ticks until the duplicator is idle again. */
    private int researchTicks(ItemStack stack) {
        duplicator.getItemHandler().setStackInSlot(0, stack);
        int ticks = 0;
        // The do-while always ticks at least once, so the new stack is processed before the mode
        // is read, and the returned count includes the tick that eats it.
        do {
            world.tick(1);
            ticks++;
        } while (duplicator.getActiveMode() == 1);
        return ticks;
    }

    @Test
    void eatsAndResearchesADiamondFromItsMenu() throws Exception {
        charge(10000);
        assertEquals(10000, duplicator.getEnergyStorage().getEnergyStored());
        world.player.getInventory().setItem(9, new ItemStack(Items.DIAMOND, 64));
        world.click(pos, false);
        AbstractContainerScreen<?> screen = Minecraft.getInstance().screen;
        // With shift held, the click at screen offset 8,140 is expected to move all 64 diamonds
        // from the inventory into input slot 0.
        AbstractContainerScreen.setShiftDown(true);
        screen.mouseClicked(screen.getGuiLeft() + 8, screen.getGuiTop() + 140, 0);
        AbstractContainerScreen.setShiftDown(false);
        assertEquals(64, duplicator.getItemHandler().getStackInSlot(0).getCount());

        // One tick eats the whole stack: 64 of the 100 diamonds needed are counted and mode 1 is
        // entered.
        world.tick(1);
        assertEquals(1, duplicator.getActiveMode());
        assertEquals(64, JavaModeWorldData.getEatenCount(new ItemStack(Items.DIAMOND)));
        assertTrue(duplicator.getItemHandler().getStackInSlot(0).isEmpty());
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, screen.getGuiLeft() + 14, screen.getGuiTop() + 25, 0);
        assertTrue(graphics.getDrawn().contains("tooltip Diamond | (Currently Researching) |  | Research Progress: 64 / 100"), graphics.getDrawn().toString());

        // Only the 36 still needed are taken from a new stack of 50: 100 - 64 = 36, and 50 - 36 =
        // 14 stay in the slot.
        duplicator.getItemHandler().setStackInSlot(0, new ItemStack(Items.DIAMOND, 50));
        world.tick(1);
        assertEquals(14, duplicator.getItemHandler().getStackInSlot(0).getCount());
        world.tick(39);
        graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        // Partway through the research the progress bar is drawn 49 pixels wide from sprite
        // coordinates 140,239 at gui offset 46,25.
        assertTrue(graphics.getDrawn().contains("blit javamode:textures/gui/dupemenu.png at " + (screen.getGuiLeft() + 46) + "," + (screen.getGuiTop() + 25)
                + " from 140,239 size 49x17"), graphics.getDrawn().toString());
        world.tick(40);
        assertEquals(0, duplicator.getActiveMode());
        // The energy left matches 80 ticks at 40 FE each, 10000 - 3200 = 6800; finishing also
        // clears the eaten count and leaves the 14 spare diamonds untouched.
        assertEquals(10000 - 80 * 40, duplicator.getEnergyStorage().getEnergyStored());
        assertTrue(researched(new ItemStack(Items.DIAMOND)));
        assertEquals(0, JavaModeWorldData.getEatenCount(new ItemStack(Items.DIAMOND)));
        assertEquals(14, duplicator.getItemHandler().getStackInSlot(0).getCount());
        // The researched list is written to javamode_research.json in the world folder.
        assertTrue(Files.readString(world.folder.resolve("javamode_research.json")).contains("minecraft:diamond"));
    }

    @Test
    void requiredCountAndTimeDependOnTheKindOfItem() {
        charge(50000);
        // Two separate single swords are eaten, each tick taking the one in the slot.
        for (int i = 0; i < 2; i++) {
            duplicator.getItemHandler().setStackInSlot(0, new ItemStack(Items.IRON_SWORD));
            world.tick(1);
        }
        assertEquals(2, JavaModeWorldData.getEatenCount(new ItemStack(Items.IRON_SWORD)));
        // With two already counted, one more sword completes the count, and research then runs for
        // 160 ticks.
        assertEquals(160, researchTicks(new ItemStack(Items.IRON_SWORD)));
        assertTrue(researched(new ItemStack(Items.IRON_SWORD)));

        ItemStack enchanted = new ItemStack(Items.IRON_SWORD);
        enchanted.enchant("minecraft:sharpness", 1);
        duplicator.getItemHandler().setStackInSlot(0, enchanted);
        world.tick(1);
        assertEquals(1, duplicator.getActiveMode());
        // For the enchanted sword, data slot 7 reads 5 and slot 5 reads 240, the required count
        // and research time; the plain sword's entry does not cover it because the components
        // differ.
        assertEquals(5, duplicator.dataAccess.get(7));
        assertEquals(240, duplicator.dataAccess.get(5));

        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        book.set(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY.with("minecraft:mending", 1));
        duplicator.getItemHandler().setStackInSlot(0, book);
        // Slot 7 follows whatever sits in the input without a tick: an enchanted book also gives
        // 5, and coal gives 100.
        assertEquals(5, duplicator.dataAccess.get(7));
        duplicator.getItemHandler().setStackInSlot(0, new ItemStack(Items.COAL));
        assertEquals(100, duplicator.dataAccess.get(7));
    }

    @Test
    void holdsWithoutEnergyAndLeavesResearchedItems() {
        duplicator.getItemHandler().setStackInSlot(0, new ItemStack(Items.IRON_SWORD));
        // With no energy stored, one sword is eaten and research starts, then a further pair is
        // inserted.
        world.tick(1);
        duplicator.getItemHandler().setStackInSlot(0, new ItemStack(Items.IRON_SWORD, 2));
        world.tick(5);
        // Data slot 4 stays 0 while the block holds at mode 1 without power.
        assertEquals(0, duplicator.dataAccess.get(4));
        assertEquals(1, duplicator.getActiveMode());
        // 39 FE is not enough for a step; after 41 more, 80 in all, progress reaches 1.
        charge(39);
        world.tick(1);
        assertEquals(0, duplicator.dataAccess.get(4));
        charge(41);
        world.tick(1);
        assertEquals(1, duplicator.dataAccess.get(4));

        JavaModeWorldData.addResearchedItem(world.level, new ItemStack(Items.DIAMOND));
        charge(10000);
        // Diamond is marked researched directly, then 200 ticks run with full power before
        // diamonds are inserted.
        world.tick(200);
        duplicator.getItemHandler().setStackInSlot(0, new ItemStack(Items.DIAMOND, 10));
        world.tick(5);
        // A researched item is neither eaten nor researched again: all 10 stay, the mode is 0 and
        // data slot 9 reads 1.
        assertEquals(10, duplicator.getItemHandler().getStackInSlot(0).getCount());
        assertEquals(0, duplicator.getActiveMode());
        assertEquals(1, duplicator.dataAccess.get(9));

        // Coal starts a new research; diamonds inserted during it are still left alone, and coal's
        // 50 stay counted.
        duplicator.getItemHandler().setStackInSlot(0, new ItemStack(Items.COAL, 50));
        world.tick(1);
        duplicator.getItemHandler().setStackInSlot(0, new ItemStack(Items.DIAMOND, 10));
        world.tick(5);
        assertEquals(10, duplicator.getItemHandler().getStackInSlot(0).getCount());
        assertEquals(50, JavaModeWorldData.getEatenCount(new ItemStack(Items.COAL)));
        assertEquals(1, duplicator.getActiveMode());
    }

    @Test
    void speedAndFuelUpgradesChangeTimeAndCost() {
        charge(20000);
        duplicator.getUpgradeHandler().setStackInSlot(0, new ItemStack(ModItems.SPEED_UPGRADE_T1.get()));
        // Speed upgrade T1 brings a diamond research to 40 ticks but draws 100 FE per tick, 4000
        // in all.
        assertEquals(40, researchTicks(new ItemStack(Items.DIAMOND, 100)));
        assertEquals(20000 - 40 * 100, duplicator.getEnergyStorage().getEnergyStored());

        duplicator.getUpgradeHandler().setStackInSlot(0, ItemStack.EMPTY);
        duplicator.getUpgradeHandler().setStackInSlot(1, new ItemStack(ModItems.FUEL_UPGRADE.get()));
        // The fuel upgrade leaves coal at 80 ticks but lowers the cost to 28 FE per tick; 16000 is
        // what the diamond run left.
        assertEquals(80, researchTicks(new ItemStack(Items.COAL, 100)));
        assertEquals(16000 - 80 * 28, duplicator.getEnergyStorage().getEnergyStored());
    }

    @Test
    void eachWorldKeepsItsOwnResearchedList() {
        // The static getters return the list of the world most recently started or loaded, as the
        // assertions below show.
        JavaModeWorldData.addResearchedItem(world.level, new ItemStack(Items.DIAMOND));
        TestWorld other = new TestWorld();
        other.tick(1);
        assertTrue(JavaModeWorldData.getResearchedItems().isEmpty());
        JavaModeWorldData.addResearchedItem(other.level, new ItemStack(Items.COAL));

        // Reopening the first folder with the same motd restores only diamond, not the coal added
        // in the other world.
        TestWorld back = new TestWorld(world.folder, world.server.getMotd());
        back.tick(1);
        assertEquals(1, JavaModeWorldData.getResearchedItems().size());
        assertTrue(researched(new ItemStack(Items.DIAMOND)));

        // The same motd with a new folder gives an empty list, so the folder, not the name,
        // selects the stored data.
        TestWorld sameMotd = new TestWorld(TestWorld.tempFolder(), world.server.getMotd());
        sameMotd.tick(1);
        assertTrue(JavaModeWorldData.getResearchedItems().isEmpty());
    }

    @Test
    void anUnreadableResearchFileIsKeptAsideInsteadOfOverwritten() throws Exception {
        Path folder = TestWorld.tempFolder();
        // The first entry is a complete stack while the second entry's text is cut off, so the
        // file cannot be fully read.
        String stored = "{\"researched\": [\"{id:\\\"minecraft:diamond\\\",count:1}\", \"{id:\"]}";
        Files.writeString(folder.resolve("javamode_research.json"), stored);
        TestWorld broken = new TestWorld(folder, "Broken");
        // Writing to the broken world keeps the readable diamond entry, copies the original text
        // unchanged to a .broken file and writes a fresh file that holds coal.
        JavaModeWorldData.addResearchedItem(broken.level, new ItemStack(Items.COAL));
        assertTrue(researched(new ItemStack(Items.DIAMOND)));
        assertEquals(stored, Files.readString(folder.resolve("javamode_research.json.broken")));
        assertTrue(Files.readString(folder.resolve("javamode_research.json")).contains("minecraft:coal"));
    }
}
