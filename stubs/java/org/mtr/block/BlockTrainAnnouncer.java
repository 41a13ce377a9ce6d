// Stand-in for MTR's BlockTrainAnnouncer (MTR can't be had here): a train sensor that plays its sound when a
// train passes.
package org.mtr.block;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.mtr.MTR;

public class BlockTrainAnnouncer {
	public static class TrainAnnouncerBlockEntity extends BlockTrainSensorBase.BlockEntityBase {
		private String soundId = "";

		public TrainAnnouncerBlockEntity(BlockPos pos, BlockState state) {
			super(MTR.TRAIN_ANNOUNCER_ENTITY.get(), pos, state);
		}

		public void setSoundId(String soundId) {
			this.soundId = soundId;
		}

		public void announce() {
			if (soundId.chars().anyMatch(c -> !Character.isWhitespace(c))) {
				// The sound is played on the client thread.
				Minecraft.getInstance().execute(() -> {
					final ResourceLocation id = ResourceLocation.tryParse(soundId.trim());
					if (id != null) {
						Minecraft.getInstance().getSoundManager().play(new SimpleSoundInstance(id, SoundSource.BLOCKS, 1, 1, RandomSource.create(), false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true));
					}
				});
			}
		}
	}
}
