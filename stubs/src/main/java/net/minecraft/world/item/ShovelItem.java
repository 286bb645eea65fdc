// Stand-in for Minecraft's ShovelItem: the mod only tells item kinds apart by it.
package net.minecraft.world.item;

public class ShovelItem extends DiggerItem {
    public ShovelItem(Properties properties) {
        super(properties);
    }
}
