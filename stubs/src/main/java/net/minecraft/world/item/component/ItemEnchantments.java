// Stand-in for Minecraft's ItemEnchantments: enchantment ids with their levels.
package net.minecraft.world.item.component;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    private final Map<String, Integer> levels;

    private ItemEnchantments(Map<String, Integer> levels) {
        this.levels = levels;
    }

    public ItemEnchantments with(String enchantment, int level) {
        Map<String, Integer> copy = new LinkedHashMap<>(levels);
        // Levels of zero or below stay in the map and nothing is capped, while Minecraft's
        // ItemEnchantments.Mutable drops them and caps at 255.
        copy.put(enchantment, level);
        return new ItemEnchantments(copy);
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        levels.forEach(tag::putInt);
        return tag;
    }

    public static ItemEnchantments load(CompoundTag tag) {
        Map<String, Integer> levels = new LinkedHashMap<>();
        tag.getAllKeys().forEach(key -> levels.put(key, tag.getInt(key)));
        return new ItemEnchantments(levels);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments other && levels.equals(other.levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }
}
