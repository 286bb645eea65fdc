// Stand-in for Minecraft's AxeItem: the mod only tells item kinds apart by it.
package net.minecraft.world.item;

public class AxeItem extends DiggerItem {
    public AxeItem(Properties properties) {
        super(properties);
    }
}
