package welnolia;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Mod entry point: loads the config and registers the screens, plus client-only parts.
 */
@Mod(WelnoLia.MOD_ID)
public class WelnoLia {

	public static final String MOD_ID = "welnolia";

	public WelnoLia(final IEventBus modEventBus) {
		// The config is loaded before anything that reads it is registered.
		LedConfig.load();
		Screens.register(modEventBus);
		// Announcements and client screens only exist on the client distribution.
		if (FMLEnvironment.dist.isClient()) {
			AnnouncementQueue.init();
			ScreensClient.register(modEventBus);
		}
	}
}
