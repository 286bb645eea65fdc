/*
 * Builds a test world on the stub host: it loads the mod, starts a server on a folder, and keeps
 * that server's overworld and one player. Helpers place blocks, cast block entities from the
 * server or client level, run server ticks, put a stack in the main hand, right-click blocks
 * through the client game mode, and read the last chat message.
 */
package com.example.javamode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

/**
 * A world in the stand-in host with the mod loaded as the host loads it, and one player.
 */
final class TestWorld {
    final Path folder;
    final MinecraftServer server;
    final Level level;
    final Player player;

    TestWorld() {
        // The nanoTime suffix keeps each default motd distinct; reopening saved data needs both
        // the same folder and the same motd.
        this(tempFolder(), "World " + System.nanoTime());
    }

    TestWorld(Path folder, String motd) {
        // The mod is loaded before the server is created on every construction, including when a
        // saved folder is reopened.
        ModLoader.load();
        this.folder = folder;
        this.server = new MinecraftServer(folder, motd);
        this.level = server.overworld();
        this.player = server.addPlayer();
    }

    static Path tempFolder() {
        try {
            return Files.createTempDirectory("javamode-world");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    BlockPos place(int x, int y, int z, Block block) {
        BlockPos pos = new BlockPos(x, y, z);
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        return pos;
    }

    <T> T be(BlockPos pos, Class<T> type) {
        // A null block entity is returned as null, while one of another class makes cast throw
        // ClassCastException.
        return type.cast(level.getBlockEntity(pos));
    }

    <T> T clientBe(BlockPos pos, Class<T> type) {
        return type.cast(level.getClientLevel().getBlockEntity(pos));
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    void hold(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    /**
     * A right-click on the block by the given player (server or client side), in the game's order.
     */
    static InteractionResult click(Player player, BlockPos pos, boolean sneaking) {
        player.setShiftKeyDown(sneaking);
        // The hit lands on the top centre of the block's UP face, as a player looking down at it
        // would click.
        return Minecraft.getInstance().gameMode.useItemOn(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5), Direction.UP, pos, false));
    }

    InteractionResult click(BlockPos pos, boolean sneaking) {
        return click(player, pos, sneaking);
    }

    String lastMessage() {
        // At least one message must exist, since an empty list would make the index -1.
        return player.getMessages().get(player.getMessages().size() - 1);
    }
}
