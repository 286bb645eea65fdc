// Stand-in for Minecraft's Component, written from the mod's calls.
package net.minecraft.network.chat;

public interface Component {
    /**
     * The text as the player reads it: literal text as given, translation keys resolved in English.
     */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key);
    }
}
