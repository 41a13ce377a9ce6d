// Stand-in for Minecraft's ClientLevel (the game can't be had here): the client's world, which plays local sounds.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
	public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
		Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(sound.getLocation(), source, volume, pitch, RandomSource.create(), false, 0, SoundInstance.Attenuation.LINEAR, x, y, z, false));
	}
}
