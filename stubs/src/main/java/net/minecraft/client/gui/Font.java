// Stand-in for Minecraft: the font: six pixels a character, nine a line.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) { return text.replaceAll("§.", "").length() * 6; }
    public int width(FormattedText text) { return width(text.getString()); }
}
