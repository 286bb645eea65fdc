/*
 * Tests the remote control item, which links two item inventories so that items move from one to
 * the other on server ticks. Each test gets a new TestWorld with two chests four blocks apart and
 * the remote in the main hand. A sneaking right-click on a first block selects it as the source,
 * and a second sneaking click on another block completes the link in that direction. The tests
 * check chat replies, tooltips and tick-by-tick counts, as well as refusals, link removal, saving
 * with the world, and what the client draws, all read through JavaModeWorldData.
 */
package com.example.javamode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.javamode.registration.ModBlocks;
import com.example.javamode.registration.ModItems;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class RemoteControlTest {
    private final TestWorld world = new TestWorld();
    private final BlockPos source = world.place(0, 64, 0, Blocks.CHEST);
    /**
     * Both chests share y and z, so the messages quote 0, 64, 0 for the source and 4, 64, 0 for
     * the target.
     */
    private final BlockPos target = world.place(4, 64, 0, Blocks.CHEST);

    RemoteControlTest() {
        world.tick(1);
        world.hold(new ItemStack(ModItems.REMOTE_CONTROL.get()));
    }

    /**
     * No side is given, so the handler covers the block's whole inventory rather than the slots
     * seen from one face.
     */
    private IItemHandler items(BlockPos pos) {
        return world.level.getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
    }

    /**
     * Order matters: the first block clicked becomes the source and the second becomes the target,
     * so items flow from the first to the second.
     */
    private void link(BlockPos from, BlockPos to) {
        world.click(from, true);
        world.click(to, true);
    }

    private int count(BlockPos pos, int slot) {
        return items(pos).getStackInSlot(slot).getCount();
    }

    @Test
    void linksTwoChestsAndMovesFourItemsATick() {
        items(source).insertItem(0, new ItemStack(Items.COAL, 10), false);
        world.click(source, true);
        assertEquals("[Advanced Research] Selected transfer source at 0, 64, 0", world.lastMessage());
        ItemStack remote = world.player.getInventory().getSelected();
        // The section-sign codes are part of the expected text, so the colour codes in the tooltip
        // must match exactly, not only the words.
        assertTrue(remote.getTooltipLines(Item.TooltipContext.of(world.level), world.player, TooltipFlag.Default.NORMAL)
                .stream().anyMatch(line -> line.getString().equals("§aSource Selected: §e0, 64, 0")));
        world.click(target, true);
        assertEquals("[Advanced Research] Successfully connected wireless item link: 0, 64, 0 -> 4, 64, 0", world.lastMessage());
        assertEquals(2, remote.getTooltipLines(Item.TooltipContext.of(world.level), world.player, TooltipFlag.Default.NORMAL).size());

        // At most four items move per tick, so 10 coal arrive as 4, then 8, then the last 2 for a
        // total of 10, while the source drops to 6, 2 and 0.
        int[] expected = {4, 8, 10};
        for (int moved : expected) {
            world.tick(1);
            assertEquals(moved, count(target, 0));
            assertEquals(10 - moved, count(source, 0));
        }
    }

    @Test
    void machinesGiveOnlyTheirOutputAndAFullTargetLosesNothing() {
        // ModBlocks.FURNACE is the mod's block and is used here as the generator end, while
        // Blocks.FURNACE is the game's own furnace.
        BlockPos duplicator = world.place(0, 64, 4, ModBlocks.DUPLICATOR.get());
        BlockPos furnace = world.place(0, 64, 8, Blocks.FURNACE);
        BlockPos generator = world.place(4, 64, 8, ModBlocks.FURNACE.get());
        items(duplicator).insertItem(0, new ItemStack(Items.STONE, 5), false);
        // Slot 1 is filled through the block entity's own handler rather than through the
        // capability used for the input slot.
        world.be(duplicator, DuplicatorBlockEntity.class).getItemHandler().setStackInSlot(1, new ItemStack(Items.COAL, 3));
        items(furnace).insertItem(0, new ItemStack(Items.STONE, 5), false);
        items(furnace).insertItem(2, new ItemStack(Items.COAL, 2), false);
        // Slots 1 to 26 end up full of stone and slot 0 holds 63 coal, so exactly one more coal
        // fits in the target.
        for (int slot = 1; slot < 27; slot++) items(target).insertItem(slot, new ItemStack(Items.STONE, 64), false);
        items(target).insertItem(0, new ItemStack(Items.COAL, 63), false);
        link(duplicator, target);
        link(furnace, generator);
        world.tick(1);
        // One coal arrives and the duplicator goes from 3 to 2, so what cannot fit stays behind;
        // the stone in its slot 0 is never offered.
        assertEquals(64, count(target, 0));
        assertEquals(2, count(duplicator, 1));
        assertEquals(0, count(furnace, 2));
        assertEquals(2, count(generator, 0));
        // With the target full, two more ticks move nothing and the duplicator still holds 2.
        world.tick(2);
        assertEquals(2, count(duplicator, 1));
        assertEquals(5, count(furnace, 0));
    }

    @Test
    void refusesBlocksWithoutInventoryItselfAndOtherDimensions() {
        BlockPos stone = world.place(8, 64, 0, Blocks.STONE);
        world.click(stone, true);
        assertEquals("[Advanced Research] This block does not have any item inventories!", world.lastMessage());
        // The source is selected here, so the next click on the same block meets the self-link
        // check.
        world.click(source, true);
        assertEquals(InteractionResult.FAIL, world.click(source, true));
        assertEquals("[Advanced Research] Cannot link a block to itself!", world.lastMessage());

        // The nether chest sits at the target's coordinates while the pending source is in the
        // overworld, so only the dimension differs.
        Level nether = world.server.getLevel(Level.NETHER);
        nether.setBlockAndUpdate(target, Blocks.CHEST.defaultBlockState());
        world.player.teleportTo(nether, 0, 64, 0);
        assertEquals(InteractionResult.FAIL, world.click(target, true));
        assertEquals("[Advanced Research] Cannot link inventories across different dimensions!", world.lastMessage());
        assertTrue(JavaModeWorldData.getItemLinks().isEmpty());

        // Using the item without a block clears the pending source, so the next sneaking click
        // selects a new source.
        Minecraft.getInstance().gameMode.useItem(world.player, InteractionHand.MAIN_HAND);
        assertEquals("[Advanced Research] Cleared remote control selection.", world.lastMessage());
        world.click(target, true);
        assertEquals("[Advanced Research] Selected transfer source at 4, 64, 0", world.lastMessage());
    }

    @Test
    void aPlainClickOrBreakingABlockRemovesItsLinks() {
        BlockPos third = world.place(8, 64, 0, Blocks.CHEST);
        link(source, target);
        // The target takes part in two links, as the target of one and the source of the other,
        // and one plain click removes both.
        link(target, third);
        assertEquals(InteractionResult.SUCCESS, world.click(target, false));
        assertEquals("[Advanced Research] Removed all wireless item links associated with this block.", world.lastMessage());
        assertTrue(JavaModeWorldData.getItemLinks().isEmpty());

        link(source, target);
        // Links are checked after a tick, so the removal must hold by then.
        world.level.removeBlock(target, false);
        world.tick(1);
        assertTrue(JavaModeWorldData.getItemLinks().isEmpty());
    }

    @Test
    void linksAreSavedWithTheWorldAndComeBackWithIt() throws Exception {
        link(source, target);
        // The save file is checked right after linking, before any tick.
        assertTrue(Files.readString(world.folder.resolve("javamode_research.json")).contains("\"dim\": \"minecraft:overworld\""));
        // A new world in its own temporary folder starts with no links, so links from the earlier
        // world are not carried over.
        TestWorld other = new TestWorld();
        other.tick(1);
        assertTrue(JavaModeWorldData.getItemLinks().isEmpty());

        // Reopening the same folder with the same motd brings the saved link back: the 4 coal are
        // all moved on the first tick, which is within the four-per-tick limit.
        TestWorld back = new TestWorld(world.folder, world.server.getMotd());
        BlockPos from = back.place(0, 64, 0, Blocks.CHEST);
        back.place(4, 64, 0, Blocks.CHEST);
        back.level.getCapability(Capabilities.ItemHandler.BLOCK, from, null).insertItem(0, new ItemStack(Items.COAL, 4), false);
        back.tick(1);
        assertTrue(back.level.getCapability(Capabilities.ItemHandler.BLOCK, from, null).getStackInSlot(0).isEmpty());
    }

    @Test
    void theClientDrawsTheLinksOfItsOwnDimension() {
        link(source, target);
        Level nether = world.server.getLevel(Level.NETHER);
        // A second link is made between two nether chests, and the player then goes back to the
        // overworld to render.
        nether.setBlockAndUpdate(source, Blocks.CHEST.defaultBlockState());
        nether.setBlockAndUpdate(new BlockPos(0, 70, 0), Blocks.CHEST.defaultBlockState());
        world.player.teleportTo(nether, 0, 64, 0);
        world.click(source, true);
        world.click(new BlockPos(0, 70, 0), true);
        world.player.teleportTo(world.level, 0, 64, 0);

        var buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        buffers.clear();
        Minecraft.getInstance().renderFrame(0);
        // Only the overworld link is drawn: 32 lightning vertices split 16 and 16 between the two
        // colours, with one end marker.
        assertEquals(32, buffers.getRecorded().stream().filter(line -> line.startsWith("lightning vertex")).count());
        assertEquals(16, buffers.getRecorded().stream().filter(line -> line.contains("color 180 0 255")).count());
        assertEquals(16, buffers.getRecorded().stream().filter(line -> line.contains("color 230 120 255")).count());
        assertEquals(1, buffers.getRecorded().stream().filter(line -> line.equals("end lightning")).count());
    }
}
