/*
 * Keeps research progress and wireless item links in static lists and mirrors them to one JSON
 * file in the world folder. Each mutating method follows the same pattern: it returns on the
 * client, calls loadGlobalData to make sure the lists belong to the current server's world,
 * changes the lists, and then calls saveGlobalData, which rewrites the whole file from memory.
 * Items are stored as SNBT strings of their saved NBT and block positions as packed longs, and
 * loading reverses both.
 */
package com.example.javamode;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

/**
 * All state is static and shared by every world in the running game. It is tied to one world by
 * comparing the world folder, and it is persisted to javamode_research.json in the world root.
 */
public class JavaModeWorldData {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Holds one count-1 copy for each researched item-and-components combination, with no
     * duplicates.
     */
    private static final List<ItemStack> researchedItems = new ArrayList<>();
    /**
     * Holds progress toward research, with a running count for each item-and-components
     * combination.
     */
    private static final List<PartialEntry> partialResearch = new ArrayList<>();
    private static final List<WirelessItemLink> itemLinks = new ArrayList<>();
    /**
     * The world root path of the last load; loadGlobalData compares it against the current server
     * to decide whether to reload.
     */
    private static String lastWorldFolder = "";

    public static class PartialEntry {
        public final ItemStack item;
        public int count;
        public PartialEntry(ItemStack item, int count) { this.item = item; this.count = count; }
    }

    public static class WirelessItemLink {
        public final BlockPos source;
        public final BlockPos target;
        public final String dimension;
        public WirelessItemLink(BlockPos source, BlockPos target, String dimension) { this.source = source; this.target = target; this.dimension = dimension; }
    }

    public static List<WirelessItemLink> getItemLinks() {
        // Returns the live list without loading it first, so it reflects whatever the last load or
        // change left in it.
        return itemLinks;
    }

    public static synchronized void addItemLink(Level level, BlockPos source, BlockPos target) {
        if (level.isClientSide()) return;
        loadGlobalData(level);
        String dim = level.dimension().location().toString();
        // Only one link is kept per source in a dimension, so a new link replaces the old one
        // rather than adding a second.
        itemLinks.removeIf(l -> l.source.equals(source) && l.dimension.equals(dim));
        itemLinks.add(new WirelessItemLink(source, target, dim));
        saveGlobalData(level);
    }

    public static synchronized void removeItemLink(Level level, BlockPos pos) {
        if (level.isClientSide()) return;
        loadGlobalData(level);
        String dim = level.dimension().location().toString();
        // Removes every link in this dimension that starts or ends at pos, for example when either
        // end is broken.
        itemLinks.removeIf(l -> (l.source.equals(pos) || l.target.equals(pos)) && l.dimension.equals(dim));
        saveGlobalData(level);
    }

    public static synchronized void removeItemLinks(Level level, List<WirelessItemLink> linksToRemove) {
        // An empty list skips both the load and the file write.
        if (level.isClientSide() || linksToRemove.isEmpty()) return;
        loadGlobalData(level);
        // WirelessItemLink does not override equals, so only the same objects obtained from
        // getItemLinks are removed.
        itemLinks.removeAll(linksToRemove);
        saveGlobalData(level);
    }

    public static List<ItemStack> getResearchedItems() {
        return researchedItems;
    }

    public static List<PartialEntry> getPartialResearch() {
        return partialResearch;
    }

    public static int getEatenCount(ItemStack stack) {
        // Reads the in-memory list without loading, and matches on item and components while
        // ignoring stack size.
        if (stack.isEmpty()) return 0;
        for (PartialEntry entry : partialResearch) {
            if (ItemStack.isSameItemSameComponents(entry.item, stack)) return entry.count;
        }
        return 0;
    }

    public static void addEatenCount(Level level, ItemStack stack, int amount) {
        if (level.isClientSide() || stack.isEmpty()) return;
        loadGlobalData(level);
        boolean found = false;
        for (PartialEntry entry : partialResearch) {
            if (ItemStack.isSameItemSameComponents(entry.item, stack)) {
                // Counts accumulate; adding 3 and then 2 to the same item leaves 5.
                entry.count += amount;
                found = true;
                break;
            }
        }
        if (!found) {
            // The stored key is a count-1 copy, so the caller's stack is never kept or changed.
            ItemStack copy = stack.copy();
            copy.setCount(1);
            partialResearch.add(new PartialEntry(copy, amount));
        }
        saveGlobalData(level);
    }

    public static void clearEatenCount(Level level, ItemStack stack) {
        if (level.isClientSide() || stack.isEmpty()) return;
        loadGlobalData(level);
        partialResearch.removeIf(entry -> ItemStack.isSameItemSameComponents(entry.item, stack));
        saveGlobalData(level);
    }

    public static synchronized void loadGlobalData(Level level) {
        if (level.isClientSide()) return;
        MinecraftServer server = level.getServer();
        if (server == null) return;

        Path path = server.getWorldPath(LevelResource.ROOT);
        String worldFolder = path.toString();
        // The cached data is kept only for the same world folder and when some research or link
        // exists.
        if (worldFolder.equals(lastWorldFolder) && (!researchedItems.isEmpty() || !partialResearch.isEmpty() || !itemLinks.isEmpty())) {
            return;
        }

        // Lists are cleared before the file is read. A missing file leaves them empty, and a
        // failure partway leaves whatever was read so far; the unreadable file is then moved to
        // javamode_research.json.broken, so the next save cannot overwrite what it holds.
        researchedItems.clear();
        partialResearch.clear();
        itemLinks.clear();
        lastWorldFolder = worldFolder;

        try {
            File file = path.resolve("javamode_research.json").toFile();
            if (!file.exists()) return;

            try (FileReader reader = new FileReader(file)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                HolderLookup.Provider registries = level.registryAccess();

                if (root.has("researched")) {
                    JsonArray arr = root.getAsJsonArray("researched");
                    for (JsonElement el : arr) {
                        String nbtStr = el.getAsString();
                        CompoundTag tag = TagParser.parseTag(nbtStr);
                        // Entries whose NBT no longer decodes to an item become empty stacks and
                        // are dropped, not kept.
                        ItemStack stack = ItemStack.parse(registries, tag).orElse(ItemStack.EMPTY);
                        if (!stack.isEmpty()) {
                            researchedItems.add(stack);
                        }
                    }
                }

                if (root.has("partial")) {
                    JsonArray arr = root.getAsJsonArray("partial");
                    for (JsonElement el : arr) {
                        JsonObject entryObj = el.getAsJsonObject();
                        String nbtStr = entryObj.get("item").getAsString();
                        int count = entryObj.get("count").getAsInt();
                        CompoundTag tag = TagParser.parseTag(nbtStr);
                        ItemStack stack = ItemStack.parse(registries, tag).orElse(ItemStack.EMPTY);
                        if (!stack.isEmpty()) {
                            partialResearch.add(new PartialEntry(stack, count));
                        }
                    }
                }

                if (root.has("links")) {
                    JsonArray arr = root.getAsJsonArray("links");
                    for (JsonElement el : arr) {
                        JsonObject linkObj = el.getAsJsonObject();
                        // Reverses BlockPos.asLong from saveGlobalData.
                        BlockPos source = BlockPos.of(linkObj.get("source").getAsLong());
                        BlockPos target = BlockPos.of(linkObj.get("target").getAsLong());
                        String dim = linkObj.get("dim").getAsString();
                        itemLinks.add(new WirelessItemLink(source, target, dim));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Path file = path.resolve("javamode_research.json");
                // REPLACE_EXISTING lets a new broken file overwrite an older .broken copy.
                Files.move(file, file.resolveSibling("javamode_research.json.broken"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException moveFailed) {
                moveFailed.printStackTrace();
            }
        }
    }

    public static synchronized void addResearchedItem(Level level, ItemStack stack) {
        if (level.isClientSide()) return;
        loadGlobalData(level);
        for (ItemStack s : researchedItems) {
            // An item already researched returns early, without a save.
            if (ItemStack.isSameItemSameComponents(s, stack)) return;
        }
        ItemStack copy = stack.copy();
        copy.setCount(1);
        researchedItems.add(copy);
        saveGlobalData(level);
    }

    public static synchronized void saveGlobalData(Level level) {
        if (level.isClientSide()) return;
        MinecraftServer server = level.getServer();
        if (server == null) return;

        try {
            Path path = server.getWorldPath(LevelResource.ROOT);
            File file = path.resolve("javamode_research.json").toFile();

            JsonObject root = new JsonObject();
            HolderLookup.Provider registries = level.registryAccess();

            JsonArray researchedArr = new JsonArray();
            for (ItemStack s : researchedItems) {
                // ItemStack.save returns a Tag; a stack's saved form is a compound, so the cast
                // holds, and toString gives the SNBT text that TagParser reads back on load.
                CompoundTag tag = (CompoundTag) s.save(registries, new CompoundTag());
                researchedArr.add(tag.toString());
            }
            // All three arrays are always written, even when empty, so the file's keys are stable.
            root.add("researched", researchedArr);

            JsonArray partialArr = new JsonArray();
            for (PartialEntry entry : partialResearch) {
                JsonObject entryObj = new JsonObject();
                CompoundTag tag = (CompoundTag) entry.item.save(registries, new CompoundTag());
                entryObj.addProperty("item", tag.toString());
                entryObj.addProperty("count", entry.count);
                partialArr.add(entryObj);
            }
            root.add("partial", partialArr);

            JsonArray linksArr = new JsonArray();
            for (WirelessItemLink link : itemLinks) {
                JsonObject linkObj = new JsonObject();
                linkObj.addProperty("source", link.source.asLong());
                linkObj.addProperty("target", link.target.asLong());
                linkObj.addProperty("dim", link.dimension);
                linksArr.add(linkObj);
            }
            root.add("links", linksArr);

            // FileWriter truncates the file, so it is replaced with exactly the current in-memory
            // state.
            try (FileWriter writer = new FileWriter(file)) {
                GSON.toJson(root, writer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
