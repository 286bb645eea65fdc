// Stand-in for Minecraft's LivingEntity: a position in a level, a bounding box and health.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class LivingEntity {
    private Level level;
    private double x;
    private double y;
    private double z;
    private float health = 20.0F;

    public LivingEntity(Level level) {
        this.level = level;
        level.addFreshEntity(this);
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Moves the entity into another level (dimension) at the given position.
     */
    public void teleportTo(Level level, double x, double y, double z) {
        this.level.removeEntity(this);
        this.level = level;
        level.addFreshEntity(this);
        setPos(x, y, z);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Standing at the position: 0.6 wide and 1.8 high.
     */
    public AABB getBoundingBox() {
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    public float getHealth() {
        return health;
    }

    /**
     * This always applies the damage and returns true; Minecraft's hurt can refuse it and then
     * returns false.
     */
    public boolean hurt(DamageSource source, float amount) {
        health = Math.max(0.0F, health - amount);
        return true;
    }
}
