// Stand-in for MTR's client (MTR can't be had here): the stations this client knows, found by position.
package org.mtr;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;

import org.mtr.core.data.Platform;
import org.mtr.core.data.Station;

public class MTRClient {
	public static final List<Station> STATIONS = new ArrayList<>();

	public static Station findStation(BlockPos pos) {
		for (final Station station : STATIONS) {
			if (station.inArea(pos)) {
				return station;
			}
		}
		return null;
	}

	/** Hands each platform within the radius of the centre to the callback. */
	public static void findClosePlatform(BlockPos center, int radius, Consumer<Platform> callback) {
		for (final Station station : STATIONS) {
			for (final Platform platform : station.savedRails) {
				if (platform.getPosition().distSqr(center) <= radius * radius) {
					callback.accept(platform);
				}
			}
		}
	}
}
