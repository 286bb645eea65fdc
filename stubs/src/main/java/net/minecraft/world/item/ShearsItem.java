// Stand-in for Minecraft's ShearsItem: the mod only tells item kinds apart by it.
package net.minecraft.world.item;

public class ShearsItem extends Item {
    public ShearsItem(Properties properties) {
        super(properties);
    }
}
