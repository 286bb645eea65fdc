/*
 * Tests the power bank, which sits between one generator and up to four duplicators, storing what
 * the generator sends and passing it on to linked duplicators. The helpers record each link on
 * both ends, and breaking the bank clears them on the other blocks. Upgrades are applied by
 * sneak-clicking with an upgrade item and must go from tier 0 to 1 to 2, each raising capacity. A
 * plain click prints a status report, and the last test checks that state survives a reload on
 * server and client and that beams are drawn for each link.
 */
package com.example.javamode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.javamode.registration.ModBlocks;
import com.example.javamode.registration.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class PowerBankTest {
    private final TestWorld world = new TestWorld();
    private final BlockPos bankPos = world.place(0, 64, 0, ModBlocks.POWER_BANK.get());
    private final PowerBankBlockEntity bank = world.be(bankPos, PowerBankBlockEntity.class);

    /**
     * Sets the link on both sides: the generator lists the bank as a receiver and the bank records
     * its source.
     */
    private GeneratorBlockEntity linkedGenerator(BlockPos pos) {
        world.place(pos.getX(), pos.getY(), pos.getZ(), ModBlocks.FURNACE.get());
        GeneratorBlockEntity generator = world.be(pos, GeneratorBlockEntity.class);
        generator.addDuplicator(bankPos);
        bank.setConnectedGenerator(pos);
        return generator;
    }

    /**
     * The same two-sided link for a duplicator, which records the bank as its generator.
     */
    private DuplicatorBlockEntity linkedDuplicator(BlockPos pos) {
        world.place(pos.getX(), pos.getY(), pos.getZ(), ModBlocks.DUPLICATOR.get());
        DuplicatorBlockEntity duplicator = world.be(pos, DuplicatorBlockEntity.class);
        bank.addDuplicator(pos);
        duplicator.setConnectedGenerator(bankPos);
        return duplicator;
    }

    @Test
    void storesWhatItsGeneratorSendsAndFeedsItsDuplicator() {
        GeneratorBlockEntity generator = linkedGenerator(new BlockPos(4, 64, 0));
        generator.getItemHandler().setStackInSlot(0, new ItemStack(Items.COAL, 4));
        generator.getItemHandler().setStackInSlot(1, new ItemStack(Items.WATER_BUCKET));
        // 41 ticks cover four 10-tick cycles of 300 FE each, 1200 FE, all of which ends up in the
        // bank.
        world.tick(41);
        assertEquals(1200, bank.getEnergyStorage().getEnergyStored());

        world.hold(ItemStack.EMPTY);
        // With an empty hand a normal click prints four status lines; base capacity is 1,000,000
        // FE and four duplicator links are allowed.
        world.click(bankPos, false);
        assertEquals(List.of("[Advanced Research] Power Bank Status (Tier 0):", "[Advanced Research] Energy: 1,200 / 1,000,000 FE",
                "[Advanced Research] Connected Generator: 4, 64, 0", "[Advanced Research] Connected Duplicators: 0 / 4"), world.player.getMessages());

        bank.getEnergyStorage().receiveEnergy(5000, false);
        DuplicatorBlockEntity duplicator = linkedDuplicator(new BlockPos(0, 64, 5));
        world.tick(1);
        // A duplicator linked after charging receives 1000 FE in one tick.
        assertEquals(1000, duplicator.getEnergyStorage().getEnergyStored());
    }

    @Test
    void upgradesGoFromTierZeroToOneToTwo() {
        world.hold(new ItemStack(ModItems.POWER_BANK_UPGRADE_T2.get(), 2));
        // A tier 2 upgrade is refused on a tier 0 bank and neither held item is used.
        world.click(bankPos, true);
        assertEquals("[Advanced Research] You must apply a Tier 1 upgrade first!", world.lastMessage());
        assertEquals(2, world.player.getInventory().getSelected().getCount());

        world.player.getInventory().setItem(1, new ItemStack(ModItems.POWER_BANK_UPGRADE_T1.get(), 2));
        world.player.getInventory().selected = 1;
        // The tier 1 upgrade raises capacity to 5,000,000, takes one item and plays the anvil
        // sound at the block's centre.
        world.click(bankPos, true);
        assertEquals(1, bank.getUpgradeTier());
        assertEquals(5000000, bank.getEnergyStorage().getMaxEnergyStored());
        assertEquals(1, world.player.getInventory().getSelected().getCount());
        assertTrue(world.level.getPlayedSounds().contains("minecraft:block.anvil.place at 0.5, 64.5, 0.5"));
        world.click(bankPos, true);
        assertEquals("[Advanced Research] This Power Bank is already Tier 1 or higher.", world.lastMessage());

        world.player.getInventory().selected = 0;
        world.player.setCreative(true);
        // In creative mode the tier 2 upgrade applies without using an item, lifting capacity to
        // 25,000,000.
        world.click(bankPos, true);
        assertEquals(2, bank.getUpgradeTier());
        assertEquals(25000000, bank.getEnergyStorage().getMaxEnergyStored());
        assertEquals(2, world.player.getInventory().getSelected().getCount());
        world.click(bankPos, true);
        assertEquals("[Advanced Research] This Power Bank is already Tier 2.", world.lastMessage());
    }

    @Test
    void breakingItUnlinksBothSidesAndGoneDuplicatorsAreDropped() {
        GeneratorBlockEntity generator = linkedGenerator(new BlockPos(4, 64, 0));
        DuplicatorBlockEntity kept = linkedDuplicator(new BlockPos(0, 64, 5));
        BlockPos gonePos = new BlockPos(0, 64, -5);
        linkedDuplicator(gonePos);
        // The removed duplicator is pruned from the bank's list within a tick, leaving only the
        // one still standing.
        world.level.removeBlock(gonePos, false);
        world.tick(1);
        assertEquals(List.of(new BlockPos(0, 64, 5)), bank.getConnectedDuplicators());

        // Breaking the bank through the client game mode clears the generator's list and the
        // duplicator's generator link.
        Minecraft.getInstance().gameMode.destroyBlock(world.player, bankPos);
        assertTrue(generator.getConnectedDuplicators().isEmpty());
        assertNull(kept.getConnectedGenerator());
        assertNull(world.level.getBlockEntity(bankPos));
    }

    @Test
    void keepsItsStateAndDrawsItsBeamsOnTheClient() {
        linkedGenerator(new BlockPos(4, 64, 0));
        linkedDuplicator(new BlockPos(0, 64, 5));
        linkedDuplicator(new BlockPos(0, 64, -5));
        // Tier 1 with 3,000,000 FE stored checks that energy above the base 1,000,000 capacity
        // survives the save.
        bank.setUpgradeTier(1);
        bank.getEnergyStorage().receiveEnergy(3000000, false);
        world.server.saveAndReload();
        PowerBankBlockEntity client = world.clientBe(bankPos, PowerBankBlockEntity.class);
        // Both the reloaded server entity and its client copy must carry tier, energy and links.
        for (PowerBankBlockEntity copy : List.of(world.be(bankPos, PowerBankBlockEntity.class), client)) {
            assertEquals(1, copy.getUpgradeTier());
            assertEquals(3000000, copy.getEnergyStorage().getEnergyStored());
            assertEquals(new BlockPos(4, 64, 0), copy.getConnectedGenerator());
            assertEquals(2, copy.getConnectedDuplicators().size());
        }

        var buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        buffers.clear();
        Minecraft.getInstance().renderFrame(0);
        // Each beam is drawn with 16 lightning vertices, so three links give 48, and two beams'
        // worth of vertices carry the colour 0 200 255 200.
        assertEquals(3 * 16, buffers.getRecorded().stream().filter(line -> line.startsWith("lightning vertex")).count());
        assertEquals(2 * 16, buffers.getRecorded().stream().filter(line -> line.endsWith("color 0 200 255 200")).count());
    }
}
