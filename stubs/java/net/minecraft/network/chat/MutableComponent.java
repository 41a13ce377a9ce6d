// Stand-in for Minecraft's MutableComponent (the game can't be had here): text with a style.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
	private final String text;
	private final Style style;

	MutableComponent(String text, Style style) {
		this.text = text;
		this.style = style;
	}

	public MutableComponent withStyle(Style style) {
		return new MutableComponent(text, style);
	}

	@Override
	public String getString() {
		return text;
	}
}
