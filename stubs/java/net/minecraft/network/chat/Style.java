// Stand-in for Minecraft's Style (the game can't be had here): the font text is drawn in.
package net.minecraft.network.chat;

import net.minecraft.resources.ResourceLocation;

public class Style {
	public static final Style EMPTY = new Style(null);

	private final ResourceLocation font;

	private Style(ResourceLocation font) {
		this.font = font;
	}

	public Style withFont(ResourceLocation font) {
		return new Style(font);
	}
}
