// Stand-in for Minecraft's Font: every character is 6 pixels wide.
package net.minecraft.client.gui;

import net.minecraft.ChatFormatting;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        // Minecraft adds up each glyph's own width instead.
        return ChatFormatting.stripFormatting(text).length() * 6;
    }
}
