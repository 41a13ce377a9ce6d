// Stand-in for Minecraft's Font (the game can't be had here): every character advances a fixed width.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
	private static final int ADVANCE = 6;

	public int width(FormattedText text) {
		final String string = text.getString();
		return string.codePointCount(0, string.length()) * ADVANCE;
	}
}
