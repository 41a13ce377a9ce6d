// Stand-in for Minecraft's Entity (the game can't be had here): a position in the world.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class Entity {
	private final Vec3 position;

	public Entity(Vec3 position) {
		this.position = position;
	}

	public Vec3 position() {
		return position;
	}

	public BlockPos blockPosition() {
		return new BlockPos((int) Math.floor(position.x), (int) Math.floor(position.y), (int) Math.floor(position.z));
	}
}
