/*
 * Drives MTR's train announcer block entity through the host that Game starts once, checking sound
 * spacing, list parsing, clearing on leaving the world, and how the sensor settings save and load.
 * announce() sets a sound list, triggers it and runs client ticks, then reports each sound started
 * since then with its tick counted from the start. The host's sound log and tick counter are
 * shared by every test, so each call reads only the entries added after it began.
 */
package welnolia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;
import org.mtr.block.BlockTrainAnnouncer;
import org.mtr.libraries.it.unimi.dsi.fastutil.longs.LongAVLTreeSet;

class AnnouncementTest {
	/** Announces the sound ids, runs the ticks and gives what started meanwhile, as "tick id". */
	private static List<String> announce(String soundIds, int ticks) {
		final BlockTrainAnnouncer.TrainAnnouncerBlockEntity announcer = Game.announcer();
		// The started-sound log keeps entries from earlier tests, so only entries past this index
		// count.
		final int before = Game.HOST.sounds.getStarted().size();
		final int start = Game.HOST.tick;
		announcer.setSoundId(soundIds);
		announcer.announce();
		for (int i = 0; i < ticks; i++) {
			Game.HOST.tick();
		}
		final List<SoundManager.Started> started = Game.HOST.sounds.getStarted();
		// Ticks are counted from start: a sound started on host tick 250 with start 210 reads as
		// "40 mtr:b".
		return started.subList(before, started.size()).stream().map(sound -> (sound.tick() - start) + " " + sound.sound()).toList();
	}

	@Test
	void announcementsPlayOneAfterAnother() {
		assertEquals(List.of("0 mtr:ding", "40 welnolia:next_station"), announce("mtr:ding, welnolia:next_station", 100));
	}

	@Test
	void listsSplitOnCommasSemicolonsAndWhitespaceAndDropInvalidIds() {
		// The bare id c comes back as minecraft:c, and the replace strips that prefix. Not/An:Id!
		// is dropped, and runs of separators make no empty entries.
		assertEquals(List.of("0 mtr:a", "40 mtr:b", "80 c"), announce(" ;mtr:a;Not/An:Id!  mtr:b,,\tc", 130).stream().map(sound -> sound.replace("minecraft:", "")).toList());
	}

	@Test
	void leavingTheWorldDropsQueuedAndPlayingAnnouncements() {
		// After only 2 ticks, mtr:b is still queued when the level is taken away below.
		assertEquals(List.of("0 mtr:a"), announce("mtr:a, mtr:b", 2));
		final var level = Minecraft.getInstance().level;
		// One tick with no level must drop the queue, so the next announce is expected to start
		// only mtr:c. The level is put back before it so later tests still have a world.
		Minecraft.getInstance().level = null;
		Game.HOST.tick();
		Minecraft.getInstance().level = level;
		assertEquals(List.of("0 mtr:c"), announce("mtr:c", 60));
	}

	@Test
	void sensorSettingsSurviveSaveAndLoad() {
		final BlockTrainAnnouncer.TrainAnnouncerBlockEntity sensor = Game.announcer();
		final LongAVLTreeSet routes = new LongAVLTreeSet();
		routes.add(7);
		routes.add(5);
		sensor.setData(routes, true, false);
		final CompoundTag tag = sensor.saveWithoutMetadata(null);
		final BlockTrainAnnouncer.TrainAnnouncerBlockEntity loaded = Game.announcer();
		loaded.loadWithComponents(tag, null);
		// Routes were added as 7 then 5; the tree set keeps them sorted, so they load back as 5,
		// 7.
		assertArrayEquals(new long[]{5, 7}, loaded.getRouteIds().toLongArray());
		assertTrue(loaded.getStoppedOnly());
		assertFalse(loaded.getMovingOnly());
	}

	@Test
	void aTagWithoutSettingsLoadsEmptyAndOtherBlockEntitiesSaveNone() {
		final BlockTrainAnnouncer.TrainAnnouncerBlockEntity loaded = Game.announcer();
		final LongAVLTreeSet routes = new LongAVLTreeSet();
		routes.add(3);
		loaded.setData(routes, true, true);
		// An empty tag must reset the routes and both flags set just before, not keep them.
		loaded.loadWithComponents(new CompoundTag(), null);
		assertEquals(0, loaded.getRouteIds().size());
		assertFalse(loaded.getStoppedOnly() || loaded.getMovingOnly());
		// A plain PIDS block entity is expected to write no keys at all.
		assertTrue(Game.sign("mtr:pids", new BlockPos(0, 70, 0)).saveWithoutMetadata(null).getAllKeys().isEmpty());
	}
}
