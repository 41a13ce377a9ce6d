// Stand-in for MTR's Station (MTR can't be had here): a named area holding its platforms.
package org.mtr.core.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

public class Station {
	public final List<Platform> savedRails = new ArrayList<>();
	private final String name;
	private final BlockPos corner1;
	private final BlockPos corner2;

	public Station(String name, BlockPos corner1, BlockPos corner2) {
		this.name = name;
		this.corner1 = corner1;
		this.corner2 = corner2;
	}

	public String getName() {
		return name;
	}

	/** The area spans every height between the two corners' x and z. */
	public boolean inArea(BlockPos pos) {
		return between(pos.getX(), corner1.getX(), corner2.getX()) && between(pos.getZ(), corner1.getZ(), corner2.getZ());
	}

	private static boolean between(int value, int a, int b) {
		return value >= Math.min(a, b) && value <= Math.max(a, b);
	}
}
