// Stand-in for Minecraft's RandomSource (the game can't be had here): nothing of it is called.
package net.minecraft.util;

public class RandomSource {
	public static RandomSource create() {
		return new RandomSource();
	}
}
