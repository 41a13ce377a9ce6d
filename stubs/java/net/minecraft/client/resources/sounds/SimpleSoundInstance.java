// Stand-in for Minecraft's SimpleSoundInstance (the game can't be had here): one sound to play.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
	private final ResourceLocation location;

	public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch, RandomSource random, boolean looping, int delay, SoundInstance.Attenuation attenuation, double x, double y, double z, boolean relative) {
		this.location = location;
	}

	@Override
	public ResourceLocation getLocation() {
		return location;
	}
}
