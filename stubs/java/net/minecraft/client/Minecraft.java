// Stand-in for Minecraft's client (the game can't be had here): the level, player, font and sounds the mod reads.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();

	public ClientLevel level;
	public LocalPlayer player;
	public final Font font = new Font();
	private final SoundManager soundManager = new SoundManager();

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	/** Runs a task on the client thread; here the caller is that thread. */
	public void execute(Runnable task) {
		task.run();
	}
}
