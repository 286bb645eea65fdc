// Stand-in for Minecraft's MaceItem: the mod only tells item kinds apart by it.
package net.minecraft.world.item;

public class MaceItem extends Item {
    public MaceItem(Properties properties) {
        super(properties);
    }
}
