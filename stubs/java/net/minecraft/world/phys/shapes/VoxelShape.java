// Stand-in for Minecraft's VoxelShape (the game can't be had here): one box, in blocks.
package net.minecraft.world.phys.shapes;

public record VoxelShape(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
}
