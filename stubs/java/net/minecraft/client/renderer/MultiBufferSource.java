// Stand-in for Minecraft's MultiBufferSource (the game can't be had here).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
