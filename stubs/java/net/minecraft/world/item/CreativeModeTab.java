// Stand-in for Minecraft's CreativeModeTab (the game can't be had here): only its type is used.
package net.minecraft.world.item;

public class CreativeModeTab {
}
