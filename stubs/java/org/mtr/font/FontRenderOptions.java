// Stand-in for MTR's FontRenderOptions (MTR can't be had here): how a text is drawn.
package org.mtr.font;

import java.awt.Color;

import net.minecraft.resources.ResourceLocation;

public class FontRenderOptions {
	private final ResourceLocation font;
	private final Color color;

	private FontRenderOptions(ResourceLocation font, Color color) {
		this.font = font;
		this.color = color;
	}

	public static Builder builder() {
		return new Builder();
	}

	public ResourceLocation getFont() {
		return font;
	}

	public Color getColor() {
		return color;
	}

	public static class Builder {
		private ResourceLocation font = FontRenderHelper.MTR_FONT;
		private Color color = Color.WHITE;

		public Builder font(ResourceLocation font) {
			this.font = font;
			return this;
		}

		/**
		 * The offset is dropped in this stub; MTR's builder keeps it to shift the drawn text.
		 */
		public Builder offsetX(float offsetX) {
			return this;
		}

		public Builder offsetY(float offsetY) {
			return this;
		}

		public Builder color(Color color) {
			this.color = color;
			return this;
		}

		public FontRenderOptions build() {
			return new FontRenderOptions(font, color);
		}
	}
}
