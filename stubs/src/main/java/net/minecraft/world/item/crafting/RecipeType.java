// Stand-in for Minecraft's RecipeType: only named where the mod asks for a burn time.
package net.minecraft.world.item.crafting;

public interface RecipeType<T> {
}
