// Stand-in for Minecraft's DamageSources, written from the mod's calls.
package net.minecraft.world.damagesource;

public class DamageSources {
    private final DamageSource magic = new DamageSource("magic");

    public DamageSource magic() {
        return magic;
    }
}
