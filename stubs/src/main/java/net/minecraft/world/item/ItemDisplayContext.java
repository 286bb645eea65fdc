// Stand-in for Minecraft's ItemDisplayContext, written from the mod's calls.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE, GUI, GROUND, FIXED
}
