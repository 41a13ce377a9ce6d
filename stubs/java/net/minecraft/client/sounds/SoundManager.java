// Stand-in for Minecraft's SoundManager (the game can't be had here): a sound stays active for a fixed number of
// ticks after it starts; the host advances the ticks, and every start is recorded with its tick.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;

public class SoundManager {
	public static final int DURATION_TICKS = 40;

	public record Started(int tick, ResourceLocation sound) {
	}

	private final Map<SoundInstance, Integer> endTicks = new HashMap<>();
	private final List<Started> started = new ArrayList<>();
	private int tick;

	public void play(SoundInstance sound) {
		endTicks.put(sound, tick + DURATION_TICKS);
		started.add(new Started(tick, sound.getLocation()));
	}

	public boolean isActive(SoundInstance sound) {
		final Integer end = endTicks.get(sound);
		return end != null && tick < end;
	}

	public void tick() {
		tick++;
		endTicks.values().removeIf(end -> end <= tick);
	}

	public List<Started> getStarted() {
		return started;
	}
}
