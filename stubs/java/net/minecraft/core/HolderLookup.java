// Stand-in for Minecraft's HolderLookup (the game can't be had here).
package net.minecraft.core;

public interface HolderLookup {
	interface Provider {
	}
}
