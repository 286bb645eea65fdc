// Stand-in for Minecraft's DataComponents, written from the mod's calls.
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemEnchantments;

import org.jetbrains.annotations.Nullable;

public class DataComponents {
    private static final Map<String, DataComponentType<?>> BY_ID = new HashMap<>();

    public static final DataComponentType<CustomData> CUSTOM_DATA =
            register("minecraft:custom_data", CustomData::copyTag, tag -> CustomData.of((CompoundTag) tag));
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS =
            register("minecraft:enchantments", ItemEnchantments::save, tag -> ItemEnchantments.load((CompoundTag) tag));
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS =
            register("minecraft:stored_enchantments", ItemEnchantments::save, tag -> ItemEnchantments.load((CompoundTag) tag));

    /**
     * Types are kept in a local map with NBT read and write functions; the game registers them in
     * its data component registry with codecs.
     */
    private static <T> DataComponentType<T> register(String id, Function<T, Tag> writer, Function<Tag, T> reader) {
        DataComponentType<T> type = new DataComponentType<>(id, writer, reader);
        BY_ID.put(id, type);
        return type;
    }

    @Nullable
    public static DataComponentType<?> byId(String id) {
        return BY_ID.get(id);
    }
}
