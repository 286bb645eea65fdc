// Stand-in for Minecraft's DeltaTracker, written from the mod's calls.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaTicks();
}
