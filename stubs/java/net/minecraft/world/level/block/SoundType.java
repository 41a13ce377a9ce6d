// Stand-in for Minecraft's SoundType (the game can't be had here).
package net.minecraft.world.level.block;

public class SoundType {
	public static final SoundType METAL = new SoundType();
}
