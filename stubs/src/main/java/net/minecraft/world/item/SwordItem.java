// Stand-in for Minecraft's SwordItem: the mod only tells item kinds apart by it.
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    public SwordItem(Properties properties) {
        super(properties);
    }
}
