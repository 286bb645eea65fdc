// Stand-in for Minecraft's EnchantedBookItem: the mod only tells item kinds apart by it.
package net.minecraft.world.item;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem(Properties properties) {
        super(properties);
    }
}
