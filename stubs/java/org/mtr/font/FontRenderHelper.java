// Stand-in for MTR's FontRenderHelper (MTR can't be had here; there is no renderer): each text is recorded with
// its font and colour instead of drawn.
package org.mtr.font;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.resources.ResourceLocation;

public class FontRenderHelper {
	public static final ResourceLocation MTR_FONT = ResourceLocation.fromNamespaceAndPath("mtr", "mtr");

	public record Drawn(String text, ResourceLocation font, int rgb) {
	}

	/** The texts drawn since the host last cleared the list. */
	public static final List<Drawn> DRAWN = new ArrayList<>();

	public static void render(PoseStack poseStack, String text, FontRenderOptions options) {
		DRAWN.add(new Drawn(text, options.getFont(), options.getColor().getRGB() & 0xFFFFFF));
	}
}
