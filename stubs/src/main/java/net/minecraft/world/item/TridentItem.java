// Stand-in for Minecraft's TridentItem: the mod only tells item kinds apart by it.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }
}
