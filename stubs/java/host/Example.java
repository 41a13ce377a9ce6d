// The host's part (the game, NeoForge's loader and MTR can't be had here): starts MTR and the mod on a mod bus as
// the loader does, fires the registration, creative tab and renderer events, builds a small world from a scenario
// file, then runs client ticks and render frames, printing what was registered, drawn, played and saved.
// Run: mvn -q process-classes exec:exec [-Dscenario=path/to/scenario.json]
package host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.mtr.MTR;
import org.mtr.MTRClient;
import org.mtr.block.BlockPIDSBase;
import org.mtr.block.BlockTrainAnnouncer;
import org.mtr.client.IDrawing;
import org.mtr.core.data.Platform;
import org.mtr.core.data.Station;
import org.mtr.core.operation.ArrivalResponse;
import org.mtr.data.ArrivalsCacheClient;
import org.mtr.font.FontRenderHelper;
import org.mtr.libraries.it.unimi.dsi.fastutil.longs.LongAVLTreeSet;
import org.mtr.render.MainRenderer;

import welnolia.WelnoLia;

public final class Example {
	public static final List<ResourceLocation> TABS = List.of(ResourceLocation.withDefaultNamespace("building_blocks"), ResourceLocation.withDefaultNamespace("functional_blocks"), ResourceLocation.withDefaultNamespace("redstone_blocks"));

	public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
	/** What each registry received, by id. */
	public final Map<ResourceKey<?>, Map<ResourceLocation, Object>> registered = new LinkedHashMap<>();
	/** Each creative tab's entries. */
	public final Map<ResourceLocation, List<Object>> tabs = new LinkedHashMap<>();
	public final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers;
	public final ClientLevel level = new ClientLevel();
	public final SoundManager sounds = Minecraft.getInstance().getSoundManager();
	public int tick;
	private int soundsPrinted;

	public record Frame(List<FontRenderHelper.Drawn> texts, List<Integer> quads) {
	}

	/** Starts MTR, then the mod, and fires what the game fires after construction. */
	public Example(Vec3 player) {
		new MTR(modBus);
		new WelnoLia(modBus);
		// Only these three registries get a RegisterEvent here, whereas NeoForge fires one for
		// every registry.
		for (final ResourceKey<? extends Registry<?>> registry : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE)) {
			final RegisterEvent event = new RegisterEvent(registry);
			modBus.post(event);
			registered.put(registry, event.getEntries());
		}
		// Only these three vanilla creative tabs are built, whereas the game builds the contents
		// of every tab.
		for (final ResourceLocation tab : TABS) {
			final BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(ResourceKey.<CreativeModeTab>create(Registries.CREATIVE_MODE_TAB, tab));
			modBus.post(event);
			tabs.put(tab, new ArrayList<>(event.getParentEntries()));
		}
		modBus.post(new EntityRenderersEvent.RegisterRenderers());
		renderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context());
		Minecraft.getInstance().level = level;
		Minecraft.getInstance().player = new LocalPlayer(player);
	}

	/** The id a registry gave an object. */
	public ResourceLocation idOf(Object value) {
		return registered.values().stream().flatMap(entries -> entries.entrySet().stream()).filter(entry -> entry.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
	}

	/** Places a registered block facing the given way and returns its block entity. */
	public BlockEntity place(String id, BlockPos pos, Direction facing) {
		final Block block = (Block) registered.get(Registries.BLOCK).get(ResourceLocation.tryParse(id));
		level.setBlockAndUpdate(pos, block.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing));
		return level.getBlockEntity(pos);
	}

	/** One client tick: the game bus's tick event, then the sounds advance. */
	public void tick() {
		// Only ClientTickEvent.Post is posted; the client also posts ClientTickEvent.Pre before
		// its tick work.
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
		sounds.tick();
		tick++;
	}

	/** Prints each sound started since the last call, with its tick, in the order started. */
	public void printStartedSounds() {
		final List<SoundManager.Started> started = sounds.getStarted();
		started.subList(soundsPrinted, started.size()).forEach(sound -> System.out.println("tick " + sound.tick() + ": sound starts: " + sound.sound()));
		soundsPrinted = started.size();
	}

	/** Renders one block entity through its registered renderer and flushes the queued quads. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public Frame render(BlockEntity blockEntity) {
		FontRenderHelper.DRAWN.clear();
		IDrawing.QUADS.clear();
		// The renderer gets a null buffer source, a partial tick of 0 and a fixed light value. The
		// game passes its buffer source, the frame's partial tick and the light at the block.
		final PoseStack poseStack = new PoseStack();
		((BlockEntityRenderer) renderers.get(blockEntity.getType())).render(blockEntity, 0, poseStack, null, 15728880, 0);
		MainRenderer.render(poseStack, null, Minecraft.getInstance().player.position());
		return new Frame(new ArrayList<>(FontRenderHelper.DRAWN), new ArrayList<>(IDrawing.QUADS));
	}

	record Scenario(double[] player, long millisOffset, StationSpec station, List<ArrivalSpec> arrivals, List<BlockSpec> blocks, List<AnnouncementSpec> announcements, SensorSpec sensor, int frames, int ticksPerFrame) {
	}

	record StationSpec(String name, int[][] area, List<PlatformSpec> platforms) {
	}

	record PlatformSpec(long id, String name, int[] position) {
	}

	record ArrivalSpec(long platform, String routeNumber, String routeName, String color, String destination, long seconds, long deviation, boolean realtime, int cars) {
	}

	record BlockSpec(String block, int[] position, String facing, String[] messages, int[] hidden, long[] platforms, int page) {
	}

	record AnnouncementSpec(int tick, String sounds) {
	}

	record SensorSpec(long[] routes, boolean stoppedOnly, boolean movingOnly) {
	}

	private static BlockPos pos(int[] xyz) {
		return new BlockPos(xyz[0], xyz[1], xyz[2]);
	}

	public static void main(String[] args) throws Exception {
		final Scenario scenario = new Gson().fromJson(Files.readString(Path.of(args[0])), Scenario.class);
		final Example host = new Example(new Vec3(scenario.player[0], scenario.player[1], scenario.player[2]));
		host.registered.forEach((registry, entries) -> System.out.println("registered " + registry.location() + ": " + String.join(", ", entries.keySet().stream().map(String::valueOf).toList())));
		host.tabs.forEach((tab, entries) -> System.out.println("creative tab " + tab + ": " + String.join(", ", entries.stream().map(entry -> String.valueOf(host.idOf(entry))).toList())));

		final StationSpec stationSpec = scenario.station;
		final Station station = new Station(stationSpec.name, new BlockPos(stationSpec.area[0][0], 0, stationSpec.area[0][1]), new BlockPos(stationSpec.area[1][0], 0, stationSpec.area[1][1]));
		final Map<Long, Platform> platforms = new LinkedHashMap<>();
		stationSpec.platforms.forEach(spec -> {
			final Platform platform = new Platform(spec.id, spec.name, pos(spec.position));
			station.savedRails.add(platform);
			platforms.put(spec.id, platform);
		});
		MTRClient.STATIONS.add(station);
		final long now = System.currentTimeMillis();
		ArrivalsCacheClient.INSTANCE.receive(scenario.arrivals.stream().map(arrival -> new ArrivalResponse(arrival.platform, platforms.get(arrival.platform).getName(), arrival.routeNumber, arrival.routeName, Integer.parseInt(arrival.color, 16), arrival.destination, now + scenario.millisOffset + arrival.seconds * 1000, arrival.deviation * 1000, arrival.realtime, arrival.cars)).toList(), scenario.millisOffset);

		final List<BlockPIDSBase.BlockEntityBase> signs = new ArrayList<>();
		for (final BlockSpec spec : scenario.blocks) {
			final BlockPIDSBase.BlockEntityBase sign = (BlockPIDSBase.BlockEntityBase) host.place(spec.block, pos(spec.position), Direction.valueOf(spec.facing.toUpperCase()));
			for (int row = 0; spec.messages != null && row < spec.messages.length && row < sign.maxArrivals; row++) {
				sign.messages[row] = spec.messages[row];
			}
			for (final int row : spec.hidden == null ? new int[0] : spec.hidden) {
				sign.hideArrival[row] = true;
			}
			for (final long platform : spec.platforms == null ? new long[0] : spec.platforms) {
				sign.platformIds.add(platform);
			}
			sign.displayPage = spec.page;
			signs.add(sign);
		}

		final BlockTrainAnnouncer.TrainAnnouncerBlockEntity announcer = MTR.TRAIN_ANNOUNCER_ENTITY.get().create(new BlockPos(0, 0, 0), null);
		final long start = System.currentTimeMillis();
		for (int frame = 1; frame <= scenario.frames; frame++) {
			for (int i = 0; i < scenario.ticksPerFrame; i++) {
				// 20 ticks a second of real time
				Thread.sleep(Math.max(0, start + host.tick * 50L - System.currentTimeMillis()));
				for (final AnnouncementSpec announcement : scenario.announcements) {
					if (announcement.tick == host.tick) {
						System.out.println("tick " + host.tick + ": announcer announces \"" + announcement.sounds + "\"");
						announcer.setSoundId(announcement.sounds);
						announcer.announce();
					}
				}
				host.tick();
				host.printStartedSounds();
			}
			System.out.println("frame " + frame + " (tick " + host.tick + ")");
			for (final BlockPIDSBase.BlockEntityBase sign : signs) {
				final Frame drawn = host.render(sign);
				System.out.println("  " + host.idOf(host.level.getBlockState(sign.getBlockPos()).getBlock()) + " at " + sign.getBlockPos() + ": " + drawn.quads.size() + " quads, " + drawn.texts.size() + " texts");
				drawn.texts.forEach(text -> System.out.printf("    #%06X %s%n", text.rgb(), text.text()));
				host.printStartedSounds();
			}
		}

		final SensorSpec sensorSpec = scenario.sensor;
		final LongAVLTreeSet routes = new LongAVLTreeSet();
		for (final long route : sensorSpec.routes) {
			routes.add(route);
		}
		announcer.setData(routes, sensorSpec.stoppedOnly, sensorSpec.movingOnly);
		final CompoundTag tag = announcer.saveWithoutMetadata(null);
		System.out.println("sensor saved: " + tag);
		final BlockTrainAnnouncer.TrainAnnouncerBlockEntity loaded = MTR.TRAIN_ANNOUNCER_ENTITY.get().create(new BlockPos(0, 0, 0), null);
		loaded.loadWithComponents(tag, null);
		System.out.println("sensor loaded: routes " + loaded.getRouteIds() + ", stopped only " + loaded.getStoppedOnly() + ", moving only " + loaded.getMovingOnly());
	}
}
