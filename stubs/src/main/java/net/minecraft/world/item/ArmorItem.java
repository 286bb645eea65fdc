// Stand-in for Minecraft's ArmorItem: the mod only tells item kinds apart by it.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    public ArmorItem(Properties properties) {
        super(properties);
    }
}
