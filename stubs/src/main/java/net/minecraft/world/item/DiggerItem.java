// Stand-in for Minecraft's DiggerItem: the mod only tells item kinds apart by it.
package net.minecraft.world.item;

public class DiggerItem extends TieredItem {
    public DiggerItem(Properties properties) {
        super(properties);
    }
}
