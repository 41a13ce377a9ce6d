/*
 * Binds an MTR PIDS renderer to each screen block entity type when renderers are registered; the
 * two setups differ only in one argument, 30 for 3x2 and 46 for 3x3.
 */
package welnolia;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import org.mtr.render.RenderPIDS;

public final class ScreensClient {
    private ScreensClient() {}

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(EntityRenderersEvent.RegisterRenderers.class, event -> {
            event.registerBlockEntityRenderer(Screens.SCREEN_3X2_ENTITY.get(), context -> new RenderPIDS(-15, 31, 14, 30, 46, false, 1));
            event.registerBlockEntityRenderer(Screens.SCREEN_3X3_ENTITY.get(), context -> new RenderPIDS(-15, 31, 14, 46, 46, false, 1));
        });
    }
}
