// Stand-in for NeoForge's FMLEnvironment (NeoForge can't be had here): this is a client.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
	public static final Dist dist = Dist.CLIENT;
}
