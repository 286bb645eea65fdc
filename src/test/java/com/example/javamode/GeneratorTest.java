/*
 * Exercises the furnace generator, which burns fuel from slot 0 while coolant from slot 1 lasts,
 * turning each burn cycle into energy. Upgrade slot 0 takes speed schematics that shorten the
 * cycle and slot 1 takes energy schematics that raise capacity and output rate. The tests also
 * check the menu and screen fed by synced container data, energy pushed to adjacent and linked
 * duplicators along a beam that hurts players in its path, and state kept over a save and reload.
 */
package com.example.javamode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.javamode.registration.ModBlocks;
import com.example.javamode.registration.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class GeneratorTest {
    private final TestWorld world = new TestWorld();
    private final BlockPos pos = world.place(0, 64, 0, ModBlocks.FURNACE.get());
    private final GeneratorBlockEntity generator = world.be(pos, GeneratorBlockEntity.class);
    /**
     * Going through the item capability means insertions obey the same slot rules that other
     * blocks would face.
     */
    private final IItemHandler items = world.level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);

    private void fuel(int coal, ItemStack coolant) {
        items.insertItem(0, new ItemStack(Items.COAL, coal), false);
        items.insertItem(1, coolant, false);
    }

    @Test
    void burnsFuelWithCoolantIntoEnergyAndShowsItInItsMenu() {
        fuel(2, new ItemStack(Items.WATER_BUCKET));
        // Ten ticks with no schematic complete one cycle of 300 FE; the water bucket is emptied to
        // a bucket and one of the two coal is used.
        world.tick(10);
        assertEquals(300, generator.getEnergyStorage().getEnergyStored());
        assertTrue(items.getStackInSlot(1).is(Items.BUCKET));
        assertEquals(1, items.getStackInSlot(0).getCount());
        world.tick(10);
        assertEquals(600, generator.getEnergyStorage().getEnergyStored());

        world.click(pos, false);
        // The menu is read from the remote player, so its values come from data synced after the
        // next tick.
        GeneratorMenu clientMenu = assertInstanceOf(GeneratorMenu.class, world.player.getRemotePlayer().containerMenu);
        world.tick(1);
        assertEquals(600, clientMenu.getEnergy());
        assertEquals(25000, clientMenu.getMaxEnergy());
        GuiGraphics graphics = new GuiGraphics();
        var screen = Minecraft.getInstance().screen;
        screen.render(graphics, screen.getGuiLeft() + 60, screen.getGuiTop() + 60, 0);
        assertTrue(graphics.getDrawn().get(0).startsWith("blit javamode:textures/gui/furnaceui.png"));
        // Hovering at offset 60,60 shows stored and maximum energy as a tooltip.
        assertTrue(graphics.getDrawn().contains("tooltip 600 / 25000 FE"), graphics.getDrawn().toString());
    }

    @Test
    void slotsTakeOnlyFuelOrCoolant() {
        // insertItem in simulate mode returns what would be left, so an empty result means
        // accepted and a count of 1 means refused; coal ore is taken as fuel, while lava bucket,
        // diamond and snowball are not.
        assertTrue(items.insertItem(0, new ItemStack(Items.COAL_ORE), true).isEmpty());
        for (Item refused : List.of(Items.LAVA_BUCKET, Items.DIAMOND, Items.SNOWBALL)) {
            assertEquals(1, items.insertItem(0, new ItemStack(refused), true).getCount(), refused.toString());
        }
        // Water bucket, snowball and ice count as coolant, and coal is refused in the coolant
        // slot.
        for (Item coolant : List.of(Items.WATER_BUCKET, Items.SNOWBALL, Items.ICE)) {
            assertTrue(items.insertItem(1, new ItemStack(coolant), true).isEmpty(), coolant.toString());
        }
        assertEquals(1, items.insertItem(1, new ItemStack(Items.COAL), true).getCount());
        // Each upgrade slot refuses the other kind of schematic and plain items: energy schematics
        // are refused in slot 0, speed ones in slot 1.
        assertEquals(1, generator.getUpgradeHandler().insertItem(0, new ItemStack(ModItems.SCHEMATIC_ENERGY_T1.get()), true).getCount());
        assertEquals(1, generator.getUpgradeHandler().insertItem(1, new ItemStack(ModItems.SCHEMATIC_SPEED_T1.get()), true).getCount());
        assertEquals(1, generator.getUpgradeHandler().insertItem(0, new ItemStack(Items.DIAMOND), true).getCount());
    }

    @Test
    void fuelWithoutCoolantBurnsDownAndMakesNothing() {
        fuel(1, ItemStack.EMPTY);
        // Without coolant the coal is still consumed within 30 ticks and nothing is stored.
        world.tick(30);
        assertEquals(0, generator.getEnergyStorage().getEnergyStored());
        assertTrue(items.getStackInSlot(0).isEmpty());
    }

    @Test
    void speedSchematicsShortenTheCycle() {
        // 64 coal and 64 blue ice keep the generator running through all three tiers.
        fuel(64, new ItemStack(Items.BLUE_ICE, 64));
        int[] cycle = {5, 2, 1};
        List<Item> schematics = List.of(ModItems.SCHEMATIC_SPEED_T1.get(), ModItems.SCHEMATIC_SPEED_T2.get(), ModItems.SCHEMATIC_SPEED_T3.get());
        for (int tier = 0; tier < 3; tier++) {
            generator.getUpgradeHandler().setStackInSlot(0, new ItemStack(schematics.get(tier)));
            generator.getEnergyStorage().setEnergy(0);
            world.tick(10);
            // Energy is zeroed before each tier so each is measured alone; 300 FE times the cycles
            // fitting in 10 ticks gives 600 at tier 1, 1500 at tier 2 and 3000 at tier 3.
            assertEquals(300 * 10 / cycle[tier], generator.getEnergyStorage().getEnergyStored(), "tier " + (tier + 1));
        }
    }

    @Test
    void energySchematicsRaiseCapacityAndOutput() {
        int[] capacity = {100000, 500000, 2500000};
        int[] output = {2000, 10000, 50000};
        List<Item> schematics = List.of(ModItems.SCHEMATIC_ENERGY_T1.get(), ModItems.SCHEMATIC_ENERGY_T2.get(), ModItems.SCHEMATIC_ENERGY_T3.get());
        IEnergyStorage energy = generator.getEnergyStorage();
        assertEquals(25000, energy.getMaxEnergyStored());
        generator.getEnergyStorage().setEnergy(25000);
        // Base capacity is 25000 and one extract yields at most 500 even when far more is asked.
        assertEquals(500, energy.extractEnergy(100000, true));
        for (int tier = 0; tier < 3; tier++) {
            generator.getUpgradeHandler().setStackInSlot(1, new ItemStack(schematics.get(tier)));
            // Energy is set to the full new capacity first, so the extract measures the output
            // rate rather than the stored amount.
            generator.getEnergyStorage().setEnergy(capacity[tier]);
            assertEquals(capacity[tier], energy.getMaxEnergyStored());
            assertEquals(output[tier], energy.extractEnergy(Integer.MAX_VALUE, true));
        }
    }

    @Test
    void feedsNeighboursAndLinksAndItsBeamHurts() {
        BlockPos neighbour = world.place(1, 64, 0, ModBlocks.DUPLICATOR.get());
        BlockPos linked = world.place(0, 64, 6, ModBlocks.DUPLICATOR.get());
        // One duplicator touches the generator and one is linked six blocks away; the player
        // stands at 0.5,64,3.5, on the line between them.
        generator.addDuplicator(linked);
        generator.getEnergyStorage().setEnergy(20000);
        world.player.setPos(0.5, 64, 3.5);
        world.tick(2);
        // Two ticks give each duplicator 1000 FE, and the player in the beam's path drops to 18
        // health.
        assertEquals(1000, world.be(neighbour, DuplicatorBlockEntity.class).getEnergyStorage().getEnergyStored());
        assertEquals(1000, world.be(linked, DuplicatorBlockEntity.class).getEnergyStorage().getEnergyStored());
        assertEquals(18.0F, world.player.getHealth());

        world.level.removeBlock(linked, false);
        world.tick(1);
        // A link whose block is gone is dropped within a tick, after which the player takes no
        // further damage.
        assertTrue(generator.getConnectedDuplicators().isEmpty());
        assertEquals(18.0F, world.player.getHealth());
    }

    @Test
    void menuDataCarriesEnergyAbove16Bits() {
        // Menu data values are synced as shorts, so 70000 FE checks that energy above 65535 still
        // arrives whole on the client.
        generator.getUpgradeHandler().setStackInSlot(1, new ItemStack(ModItems.SCHEMATIC_ENERGY_T1.get()));
        generator.getEnergyStorage().setEnergy(70000);
        fuel(3, new ItemStack(Items.ICE));
        world.tick(10);
        world.click(pos, false);
        world.tick(1);
        GeneratorMenu clientMenu = (GeneratorMenu) world.player.getRemotePlayer().containerMenu;
        assertEquals(generator.getEnergyStorage().getEnergyStored(), clientMenu.getEnergy());
        assertEquals(100000, clientMenu.getMaxEnergy());
        assertEquals(1599, clientMenu.getBurnTime());
        assertEquals(399, clientMenu.getCoolantTime());

        GuiGraphics graphics = new GuiGraphics();
        var screen = Minecraft.getInstance().screen;
        screen.render(graphics, 0, 0, 0);
        // The bar is 60 pixels wide; 70300 FE (70000 plus one 300 FE cycle) of 100000 fills
        // 4218000 / 100000 = 42, so the unfilled part drawn is 18 by 21.
        int filled = 70300 * 60 / 100000;
        assertTrue(graphics.getDrawn().stream().anyMatch(line -> line.contains("size " + (60 - filled) + "x21")), graphics.getDrawn().toString());
        assertTrue(graphics.getDrawn().stream().anyMatch(line -> line.startsWith("text 99%")), graphics.getDrawn().toString());
    }

    @Test
    void upgradeMenuTakesSchematicsByShiftClick() {
        world.hold(ItemStack.EMPTY);
        world.player.getInventory().setItem(9, new ItemStack(ModItems.SCHEMATIC_ENERGY_T2.get()));
        world.player.getInventory().setItem(10, new ItemStack(ModItems.SCHEMATIC_SPEED_T3.get()));
        // Clicking while sneaking opens the upgrade menu instead of the generator menu.
        world.click(pos, true);
        UpgradeMenu menu = assertInstanceOf(UpgradeMenu.class, world.player.containerMenu);
        assertInstanceOf(UpgradeScreen.class, Minecraft.getInstance().screen);
        // Shift-clicking menu slots 2 and 3 places each schematic in the upgrade slot matching its
        // kind, speed in 0 and energy in 1.
        menu.clicked(2, 0, ClickType.QUICK_MOVE, world.player);
        menu.clicked(3, 0, ClickType.QUICK_MOVE, world.player);
        assertTrue(generator.getUpgradeHandler().getStackInSlot(0).is(ModItems.SCHEMATIC_SPEED_T3.get()));
        assertTrue(generator.getUpgradeHandler().getStackInSlot(1).is(ModItems.SCHEMATIC_ENERGY_T2.get()));
        world.tick(1);
        GuiGraphics graphics = new GuiGraphics();
        Minecraft.getInstance().screen.render(graphics, 0, 0, 0);
        assertTrue(graphics.getDrawn().get(0).startsWith("blit javamode:textures/gui/upgrade.png"));
        assertTrue(graphics.getDrawn().contains("text Furnace Generator Upgrades at 8,6"), graphics.getDrawn().toString());
    }

    @Test
    void keepsItsStateOverSaveAndReload() {
        fuel(5, new ItemStack(Items.WATER_BUCKET));
        generator.getUpgradeHandler().setStackInSlot(0, new ItemStack(ModItems.SCHEMATIC_SPEED_T1.get()));
        BlockPos linked = world.place(0, 64, 4, ModBlocks.DUPLICATOR.get());
        generator.addDuplicator(linked);
        // With the tier 1 speed schematic one 5-tick cycle completes, giving 300 FE and using one
        // of the five coal.
        world.tick(5);
        world.server.saveAndReload();
        GeneratorBlockEntity reloaded = world.be(pos, GeneratorBlockEntity.class);
        // The reload yields a new block entity, so the checks read loaded data rather than the old
        // object.
        assertTrue(reloaded != generator);
        assertEquals(300, reloaded.getEnergyStorage().getEnergyStored());
        // Burn time is read from the update tag sent to clients, showing the reloaded value also
        // travels there.
        assertEquals(1599, reloaded.getUpdateTag(world.level.registryAccess()).getInt("BurnTime"));
        assertEquals(List.of(linked), reloaded.getConnectedDuplicators());
        assertEquals(4, reloaded.getItemHandler().getStackInSlot(0).getCount());
        assertTrue(reloaded.getUpgradeHandler().getStackInSlot(0).is(ModItems.SCHEMATIC_SPEED_T1.get()));
        assertTrue(reloaded.isBurning() && reloaded.isCooling());
    }
}
