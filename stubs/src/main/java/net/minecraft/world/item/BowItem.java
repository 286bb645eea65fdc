// Stand-in for Minecraft's BowItem: the mod only tells item kinds apart by it.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }
}
