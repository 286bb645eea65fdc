// Stand-in for Minecraft's DataComponentType: an id and how its value is written to and read from NBT.
package net.minecraft.core.component;

import java.util.function.Function;

import net.minecraft.nbt.Tag;

public final class DataComponentType<T> {
    private final String id;
    private final Function<T, Tag> writer;
    private final Function<Tag, T> reader;

    DataComponentType(String id, Function<T, Tag> writer, Function<Tag, T> reader) {
        this.id = id;
        this.writer = writer;
        this.reader = reader;
    }

    public String id() {
        return id;
    }

    public Tag write(Object value) {
        @SuppressWarnings("unchecked") T typed = (T) value;
        return writer.apply(typed);
    }

    public T read(Tag tag) {
        return reader.apply(tag);
    }
}
