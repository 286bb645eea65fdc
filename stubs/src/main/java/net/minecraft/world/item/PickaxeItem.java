// Stand-in for Minecraft's PickaxeItem: the mod only tells item kinds apart by it.
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Properties properties) {
        super(properties);
    }
}
