// Stand-in for Minecraft's VertexConsumer (the game can't be had here): the buffer quads are written to.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
