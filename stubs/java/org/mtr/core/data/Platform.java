// Stand-in for MTR's Platform (MTR can't be had here): a platform with its id, name and position.
package org.mtr.core.data;

import net.minecraft.core.BlockPos;

public class Platform {
	private final long id;
	private final String name;
	private final BlockPos position;

	public Platform(long id, String name, BlockPos position) {
		this.id = id;
		this.name = name;
		this.position = position;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public BlockPos getPosition() {
		return position;
	}
}
