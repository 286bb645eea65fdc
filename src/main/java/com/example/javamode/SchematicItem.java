package com.example.javamode;

import net.minecraft.world.item.Item;

/**
 * Generator upgrade: a speed schematic shortens the generation cycle, an energy schematic raises
 * capacity and output. Tiers run from 1 to 3.
 */
public class SchematicItem extends Item {
    private final int tier;
    /**
     * False marks an energy schematic. The tier is stored as given; nothing here limits it to 1 to
     * 3.
     */
    private final boolean isSpeed;

    public SchematicItem(Properties properties, int tier, boolean isSpeed) {
        super(properties);
        this.tier = tier;
        this.isSpeed = isSpeed;
    }

    public boolean isSpeed() { return isSpeed; }

    public int getTier() { return tier; }
}
