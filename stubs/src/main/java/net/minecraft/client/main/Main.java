// Stand-in for Minecraft's client entry point: loads the mods, makes a world with one player, runs
// 20 ticks and prints what the mods registered.
package net.minecraft.client.main;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;

public class Main {
    /**
     * Command-line arguments are ignored, whereas the game's client Main parses them for its
     * launch options.
     */
    public static void main(String[] args) throws IOException {
        ModLoader.load();
        MinecraftServer server = new MinecraftServer(Files.createTempDirectory("world"), "A Minecraft Server");
        server.addPlayer();
        for (int tick = 0; tick < 20; tick++) {
            server.tickServer();
        }
        System.out.println("Blocks:");
        for (ResourceLocation id : BuiltInRegistries.BLOCK.keySet()) {
            if (ModLoader.getModIds().contains(id.getNamespace())) System.out.println("  " + id);
        }
        for (ResourceLocation id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id);
            System.out.println("Items in creative tab " + tab.getDisplayName().getString() + ":");
            for (ItemStack stack : tab.getDisplayItems()) {
                System.out.println("  " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " - " + stack.getHoverName().getString());
            }
        }
        System.out.println("Menus:");
        for (ResourceLocation id : BuiltInRegistries.MENU.keySet()) {
            System.out.println("  " + id);
        }
    }
}
