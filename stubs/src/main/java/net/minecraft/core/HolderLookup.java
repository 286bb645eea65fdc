// Stand-in for Minecraft's HolderLookup: the stand-in keeps no data-driven registries, so a
// provider only marks where the game would pass them.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
