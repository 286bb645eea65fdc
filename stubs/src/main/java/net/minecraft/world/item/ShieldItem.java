// Stand-in for Minecraft's ShieldItem: the mod only tells item kinds apart by it.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Properties properties) {
        super(properties);
    }
}
