// Stand-in for Minecraft's ChatFormatting, written from the mod's calls.
package net.minecraft;

public enum ChatFormatting {
    GRAY, YELLOW;

    /**
     * Drops the section-sign colour codes, leaving the text a player reads.
     */
    public static String stripFormatting(String text) {
        // Null throws here; Minecraft returns null.
        return text.replaceAll("§.", "");
    }
}
