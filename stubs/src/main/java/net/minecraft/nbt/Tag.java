// Stand-in for Minecraft's Tag, written from the mod's calls.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_COMPOUND = 10;

    byte getId();

    Tag copy();
}
