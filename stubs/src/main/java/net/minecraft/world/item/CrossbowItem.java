// Stand-in for Minecraft's CrossbowItem: the mod only tells item kinds apart by it.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) {
        super(properties);
    }
}
