// Stand-in for Minecraft's LocalPlayer (the game can't be had here).
package net.minecraft.client.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Entity {
	public LocalPlayer(Vec3 position) {
		super(position);
	}
}
