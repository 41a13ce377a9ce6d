// Stand-in for Minecraft's Component (the game can't be had here).
package net.minecraft.network.chat;

public interface Component extends FormattedText {
	static MutableComponent literal(String text) {
		return new MutableComponent(text, Style.EMPTY);
	}
}
