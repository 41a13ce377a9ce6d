// Stand-in for Minecraft's Registry (the game can't be had here): only its type is used.
package net.minecraft.core;

public interface Registry<T> {
}
