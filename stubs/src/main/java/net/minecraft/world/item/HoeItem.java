// Stand-in for Minecraft's HoeItem: the mod only tells item kinds apart by it.
package net.minecraft.world.item;

public class HoeItem extends DiggerItem {
    public HoeItem(Properties properties) {
        super(properties);
    }
}
