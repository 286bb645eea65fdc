/*
 * Tests the wrench, which links energy sources to consumers. A sneaking click on a mod furnace or
 * power bank starts a pending link, kept as LinkPos in the wrench's custom data. A sneaking click
 * on a duplicator or power bank then completes it, recording the link on both ends: in the
 * source's connected list and in the consumer's connected generator. The tests cover energy flow,
 * moving a block to a new source, the limit of four links, unlinking, a vanished source, and
 * clicks that must change nothing.
 */
package com.example.javamode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.javamode.registration.ModBlocks;
import com.example.javamode.registration.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class WrenchTest {
    private final TestWorld world = new TestWorld();
    private final BlockPos furnacePos = world.place(0, 64, 0, ModBlocks.FURNACE.get());
    /**
     * This block entity is kept for the whole test, so it reflects later links as long as the
     * block stays in place.
     */
    private final GeneratorBlockEntity furnace = world.be(furnacePos, GeneratorBlockEntity.class);

    WrenchTest() {
        world.hold(new ItemStack(ModItems.WRENCH.get()));
    }

    private BlockPos duplicatorAt(int x) {
        return world.place(x, 64, 3, ModBlocks.DUPLICATOR.get());
    }

    /**
     * A link counts as pending only when the held wrench has custom data containing LinkPos.
     */
    private boolean pending() {
        return world.player.getInventory().getSelected().get(DataComponents.CUSTOM_DATA) != null
                && world.player.getInventory().getSelected().get(DataComponents.CUSTOM_DATA).copyTag().contains("LinkPos");
    }

    @Test
    void linksAFurnaceToADuplicatorThatThenGetsEnergy() {
        BlockPos dupPos = duplicatorAt(0);
        assertEquals(InteractionResult.SUCCESS, world.click(furnacePos, true));
        assertEquals("[Advanced Research] Started linking Furnace at 0, 64, 0", world.lastMessage());
        world.click(dupPos, true);
        assertEquals("[Advanced Research] Successfully connected Furnace and Duplicator!", world.lastMessage());
        assertEquals(List.of(dupPos), furnace.getConnectedDuplicators());
        assertEquals(furnacePos, world.be(dupPos, DuplicatorBlockEntity.class).getConnectedGenerator());
        assertFalse(pending());

        // After two ticks the duplicator has received 1000 of the furnace's 5000 FE.
        furnace.getEnergyStorage().setEnergy(5000);
        world.tick(2);
        assertEquals(1000, world.be(dupPos, DuplicatorBlockEntity.class).getEnergyStorage().getEnergyStored());
    }

    @Test
    void linksAFurnaceToAPowerBankAndAPowerBankToADuplicator() {
        BlockPos bankPos = world.place(5, 64, 0, ModBlocks.POWER_BANK.get());
        PowerBankBlockEntity bank = world.be(bankPos, PowerBankBlockEntity.class);
        world.click(furnacePos, true);
        world.click(bankPos, true);
        assertEquals("[Advanced Research] Successfully connected Furnace to Power Bank!", world.lastMessage());
        // The furnace's connected list holds any linked consumer, the bank included.
        assertEquals(List.of(bankPos), furnace.getConnectedDuplicators());
        assertEquals(furnacePos, bank.getConnectedGenerator());

        BlockPos dupPos = duplicatorAt(5);
        // A sneaking click on a bank that already has a source disconnects it rather than starting
        // a link, so a second click is needed to start one.
        world.click(bankPos, true);
        assertEquals("[Advanced Research] Disconnected Power Bank from Furnace.", world.lastMessage());
        world.click(bankPos, true);
        assertEquals("[Advanced Research] Started linking Power Bank at 5, 64, 0", world.lastMessage());
        world.click(dupPos, true);
        assertEquals("[Advanced Research] Successfully connected Power Bank to Duplicator!", world.lastMessage());
        assertEquals(List.of(dupPos), bank.getConnectedDuplicators());
        assertEquals(bankPos, world.be(dupPos, DuplicatorBlockEntity.class).getConnectedGenerator());
    }

    @Test
    void relinkingTakesTheBlockOffItsOldSource() {
        BlockPos bankPos = world.place(5, 64, 0, ModBlocks.POWER_BANK.get());
        BlockPos otherFurnacePos = world.place(-5, 64, 0, ModBlocks.FURNACE.get());
        world.click(furnacePos, true);
        world.click(bankPos, true);
        // Linking the bank to the second furnace takes it off the first furnace's list.
        world.click(otherFurnacePos, true);
        world.click(bankPos, true);
        assertTrue(furnace.getConnectedDuplicators().isEmpty());
        assertEquals(List.of(bankPos), world.be(otherFurnacePos, GeneratorBlockEntity.class).getConnectedDuplicators());

        BlockPos dupPos = duplicatorAt(0);
        world.click(furnacePos, true);
        world.click(dupPos, true);
        // The first bank click disconnects it from the other furnace and the second starts the
        // link, so the duplicator then moves from the furnace to the bank.
        world.click(bankPos, true);
        world.click(bankPos, true);
        world.click(dupPos, true);
        assertEquals("[Advanced Research] Successfully connected Power Bank to Duplicator!", world.lastMessage());
        assertTrue(furnace.getConnectedDuplicators().isEmpty());
        assertEquals(List.of(dupPos), world.be(bankPos, PowerBankBlockEntity.class).getConnectedDuplicators());
    }

    @Test
    void aFifthLinkIsRefusedAndThePendingLinkStays() {
        // Four duplicators at x 0 to 3 fill the furnace's links.
        for (int x = 0; x < 4; x++) {
            world.click(furnacePos, true);
            world.click(duplicatorAt(x), true);
        }
        world.click(furnacePos, true);
        BlockPos fifth = duplicatorAt(4);
        world.click(fifth, true);
        assertEquals("[Advanced Research] This Furnace already has the maximum of 4 connections!", world.lastMessage());
        assertEquals(4, furnace.getConnectedDuplicators().size());
        assertNull(world.be(fifth, DuplicatorBlockEntity.class).getConnectedGenerator());
        // The refused fifth click leaves LinkPos in place, so the link is still pending.
        assertTrue(pending());
    }

    @Test
    void unlinksAndExplainsWhatIsMissing() {
        BlockPos dupPos = duplicatorAt(0);
        world.click(furnacePos, true);
        world.click(dupPos, true);
        // With no link pending, a sneaking click on a linked duplicator unlinks it at both ends.
        world.click(dupPos, true);
        assertEquals("[Advanced Research] Disconnected Duplicator from power source.", world.lastMessage());
        assertTrue(furnace.getConnectedDuplicators().isEmpty());
        assertNull(world.be(dupPos, DuplicatorBlockEntity.class).getConnectedGenerator());

        world.click(dupPos, true);
        assertEquals("[Advanced Research] Please shift-right-click a Furnace or Power Bank first to start linking.", world.lastMessage());

        world.click(furnacePos, true);
        // The pending link still points at the removed furnace, which the next click reports.
        world.level.removeBlock(furnacePos, false);
        world.click(dupPos, true);
        assertEquals("[Advanced Research] The Furnace you originally clicked no longer exists!", world.lastMessage());
    }

    @Test
    void clientClicksAndPlainClicksChangeNoLinks() {
        BlockPos dupPos = duplicatorAt(0);
        Player client = world.player.getRemotePlayer();
        // One tick runs before the client clicks, and the client's block entity is then checked
        // for links.
        world.tick(1);
        assertEquals(InteractionResult.SUCCESS, TestWorld.click(client, furnacePos, true));
        assertEquals(InteractionResult.SUCCESS, TestWorld.click(client, dupPos, true));
        // Client-side clicks report SUCCESS but send no chat and create no links.
        assertTrue(client.getMessages().isEmpty());
        assertTrue(world.clientBe(furnacePos, GeneratorBlockEntity.class).getConnectedDuplicators().isEmpty());

        // Clicks without sneaking neither start a link nor connect one.
        world.click(furnacePos, false);
        world.click(dupPos, false);
        assertFalse(pending());
        assertTrue(furnace.getConnectedDuplicators().isEmpty());
    }
}
