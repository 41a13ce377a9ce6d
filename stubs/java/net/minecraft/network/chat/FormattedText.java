// Stand-in for Minecraft's FormattedText (the game can't be had here).
package net.minecraft.network.chat;

public interface FormattedText {
	String getString();
}
