package welnolia;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import host.Example;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLPaths;
import org.mtr.MTR;
import org.mtr.MTRClient;
import org.mtr.block.BlockTrainAnnouncer;
import org.mtr.block.BlockPIDSBase;
import org.mtr.core.data.Platform;
import org.mtr.core.data.Station;
import org.mtr.core.operation.ArrivalResponse;
import org.mtr.data.ArrivalsCacheClient;
import org.mtr.font.FontRenderHelper;

/** The mod started once, as the example starts it, with a station around the origin and helpers for the tests. */
final class Game {
	static final Path CONFIG = FMLPaths.CONFIGDIR.get().resolve("welnolia.json");
	/** The config file as the first start wrote it. */
	static final String FIRST_CONFIG;
	static final Example HOST;
	static final Station STATION = new Station("Central|Centralna", new BlockPos(-50, 0, -50), new BlockPos(50, 0, 50));

	static {
		try {
			Files.deleteIfExists(CONFIG);
			HOST = new Example(new Vec3(0.5, 64, 6.5));
			FIRST_CONFIG = Files.readString(CONFIG);
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		STATION.savedRails.add(new Platform(1, "1", new BlockPos(0, 60, 0)));
		STATION.savedRails.add(new Platform(2, "2", new BlockPos(40, 60, 40)));
		MTRClient.STATIONS.add(STATION);
	}

	private Game() {
	}

	/** Places a block at the position, with its row messages (and platform ids, when given). */
	static BlockPIDSBase.BlockEntityBase sign(String id, BlockPos pos, String... messages) {
		final BlockPIDSBase.BlockEntityBase sign = (BlockPIDSBase.BlockEntityBase) HOST.place(id, pos, Direction.SOUTH);
		System.arraycopy(messages, 0, sign.messages, 0, messages.length);
		return sign;
	}

	static BlockTrainAnnouncer.TrainAnnouncerBlockEntity announcer() {
		return MTR.TRAIN_ANNOUNCER_ENTITY.get().create(new BlockPos(0, 0, 0), null);
	}

	static ArrivalResponse arrival(long platform, String route, String destination, long seconds, long deviationSeconds, boolean realtime) {
		return new ArrivalResponse(platform, String.valueOf(platform), route, "Metro Line", 0xE2001A, destination, System.currentTimeMillis() + seconds * 1000 + 500, deviationSeconds * 1000, realtime, 6);
	}

	static void arrivals(ArrivalResponse... arrivals) {
		ArrivalsCacheClient.INSTANCE.receive(List.of(arrivals), 0);
	}

	static List<FontRenderHelper.Drawn> drawn(BlockEntity blockEntity) {
		return HOST.render(blockEntity).texts();
	}

	static List<String> texts(BlockEntity blockEntity) {
		return drawn(blockEntity).stream().map(FontRenderHelper.Drawn::text).toList();
	}

	/** Writes the config file and loads it, as a start does. */
	static void config(String json) throws Exception {
		Files.writeString(CONFIG, json);
		LedConfig.load();
	}
}
