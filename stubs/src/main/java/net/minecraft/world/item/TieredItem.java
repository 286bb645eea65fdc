// Stand-in for Minecraft's TieredItem: the mod only tells item kinds apart by it.
package net.minecraft.world.item;

public class TieredItem extends Item {
    public TieredItem(Properties properties) {
        super(properties);
    }
}
