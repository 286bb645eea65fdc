// Stand-in for Minecraft's FishingRodItem: the mod only tells item kinds apart by it.
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }
}
