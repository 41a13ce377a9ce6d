/*
 * Collects coloured rectangles, textured rectangles and text lines for one PIDS panel in scene
 * units, then turns them into world-space drawing. Callers build a scene with rect, image and
 * text, then call commit. commit stores the scene in a shared map keyed by the block entity
 * position and schedules its quads with MainRenderer. A later text pass fetches it with take and
 * calls drawText, which applies the same origin, rotation and panel offsets so that text lines up
 * with the quads. forget drops the stored scene.
 */
package welnolia;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.mtr.block.BlockPIDSBase;
import org.mtr.client.IDrawing;
import org.mtr.font.FontRenderHelper;
import org.mtr.font.FontRenderOptions;
import org.mtr.render.MainRenderer;
import org.mtr.render.QueuedRenderLayer;
import org.mtr.tool.Drawing;

/**
 * Retained scene builder for a PIDS panel. Everything is written in panel-local units
 * (100 wide; height derived from the panel aspect). Quads are scheduled through MTR's renderer,
 * text is replayed separately by drawText().
 */
public final class Scene {
    /**
     * Plain texture that rect stretches over a whole quad, tinted by the quad colour.
     */
    public static final ResourceLocation WHITE = ResourceLocation.fromNamespaceAndPath(Screens.MOD_ID, "textures/pids/white.png");
    public static final ResourceLocation LED = ResourceLocation.fromNamespaceAndPath(Screens.MOD_ID, "led");
    public static final ResourceLocation UI = FontRenderHelper.MTR_FONT;
    private static final int LIGHT = 15728880;
    /** Last committed scene per block entity position, used by the text pass. */
    private static final Map<BlockPos, Scene> SCENES = new ConcurrentHashMap<>();

    /** The panel this scene is drawn on, in block-local pixel coordinates. */
    public record Panel(float startX, float startY, float startZ, float maxHeight, float maxWidth, boolean rotate90, float textPadding, int rows) {
        /**
         * Panel pixels per block pixel of height, multiplied by textPadding: with rows 8,
         * maxHeight 30 and textPadding 1 it is 8 * 160 / 30 ≈ 42.67.
         */
        public float scale() {
            return rows * 160f / maxHeight * textPadding;
        }

        /**
         * Panel width after scaling, in sixteenths of a block: maxWidth 46 with scale 42.67 gives
         * about 122.67.
         */
        public float widthUnits() {
            return maxWidth * scale() / 16f;
        }

        public float heightUnits() {
            return maxHeight * scale() / 16f;
        }

        /** Size of one scene unit (scene width is 100 units). */
        public float u() {
            return widthUnits() / 100f;
        }

        /** Scene height in scene units. */
        public float ch() {
            // Both widthUnits and heightUnits carry the same scale, so this reduces to 100 *
            // maxHeight / maxWidth, for example 100 * 30 / 46 ≈ 65.2 for a 46 by 30 panel.
            return heightUnits() / u();
        }
    }

    public enum Align { LEFT, CENTER, RIGHT }

    public final float w = 100;
    /**
     * Scene height in units, fixed at construction from the panel aspect; vertical layout runs
     * from 0 to h.
     */
    public final float h;
    /**
     * Both lists keep insertion order; for quads, which one appears on top is decided by layer
     * rather than by order.
     */
    private final List<Quad> quads = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();

    public Scene(Panel panel) {
        this.panel = panel;
        this.h = panel.ch();
    }

    private record Quad(ResourceLocation texture, float x, float y, float w, float h, int argb, int layer, float u1,
                        float v1, float u2, float v2) {
    }

    private record Text(ResourceLocation font, String text, float x, float y, float size,
                        int rgb, float maxWidth, Align align) {
    }

    public final Panel panel;

    public Scene rect(float x, float y, float ww, float hh, int argb, int layer) {
        // Drops zero or negative sizes and colours whose alpha byte is 0, so a fully transparent
        // fill schedules nothing; the white texture is sampled over its whole 0..1 range.
        if (ww > 0 && hh > 0 && (argb >>> 24) != 0)
            quads.add(new Quad(WHITE, x, y, ww, hh, argb, layer, 0, 0, 1, 1));
        return this;
    }

    public Scene image(ResourceLocation texture, float x, float y, float ww, float hh, int argb, int layer) {
        // Unlike rect, alpha is not checked here, so an image with alpha 0 is still scheduled;
        // argb tints the texture.
        if (texture != null && ww > 0 && hh > 0)
            quads.add(new Quad(texture, x, y, ww, hh, argb, layer, 0, 0, 1, 1));
        return this;
    }

    /** Adds a text line; it is shrunk to fit maxWidth when too wide. */
    public Scene text(ResourceLocation font, String text, float x, float y, float size, int rgb,
                      float maxWidth, Align align) {
        // Null or empty strings are skipped, so drawText never measures an empty line.
        if (text != null && !text.isEmpty())
            texts.add(new Text(font, text, x, y, size, rgb, maxWidth, align));
        return this;
    }

    public Scene text(ResourceLocation font, String text, float x, float y, float size, int rgb) {
        // The default box runs from x to the right edge of the 100-unit scene and is left aligned;
        // with x 10 the text may span 90 units before it is shrunk.
        return text(font, text, x, y, size, rgb, this.w - x, Align.LEFT);
    }

    public static float measure(ResourceLocation font, String text) {
        // Width in font pixels of the text styled with the given font, from the client's font
        // renderer; callers multiply it by a unit scale to get scene units.
        return Minecraft.getInstance().font.width(Component.literal(text).withStyle(Style.EMPTY.withFont(font)));
    }

    public static List<String> wrap(ResourceLocation font, String text, float availableWidth, float pixel) {
        List<String> lines = new ArrayList<>();
        String current = "";
        // Greedy wrap: a word joins the current line unless the joined line, scaled by pixel,
        // would exceed availableWidth. The first word on a line is always kept, even when it alone
        // is wider. Empty input yields one empty line.
        for (String word : text.split(" ")) {
            String candidate = current.isEmpty() ? word : current + " " + word;
            if (!current.isEmpty() && measure(font, candidate) * pixel > availableWidth) {
                lines.add(current);
                current = word;
            } else
                current = candidate;
        }
        // The last line is added unconditionally after the loop.
        lines.add(current);
        return lines;
    }

    public static int withAlpha(int rgb, int alpha) {
        // Alpha is clamped to 0..255, and any alpha bits already in rgb are discarded:
        // withAlpha(0x80123456, 300) gives 0xFF123456.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (rgb & 0xFFFFFF);
    }

    public static int mix(int a, int b, float t) {
        // Linear blend per channel, truncated toward zero, with alpha dropped. t is expected in
        // 0..1, since a channel outside 0..255 makes the Color constructor throw
        // IllegalArgumentException. mix(0x000000, 0xFFFFFF, 0.5f) gives 0x7F7F7F.
        Color ca = new Color(a & 0xFFFFFF);
        Color cb = new Color(b & 0xFFFFFF);
        return new Color((int) (ca.getRed() + (cb.getRed() - ca.getRed()) * t), (int) (ca.getGreen() + (cb.getGreen() - ca.getGreen()) * t),
                (int) (ca.getBlue() + (cb.getBlue() - ca.getBlue()) * t)).getRGB() & 0xFFFFFF;
    }

    /** Caches this scene for the block entity's text pass and schedules its quads,
     * optionally also on the opposite face of the neighbouring block. */
    public void commit(BlockPIDSBase.BlockEntityBase blockEntity, BlockPos origin,
                       Direction facing, boolean rear) {
        // Replaces any scene stored earlier for this block position, so take returns the most
        // recent commit.
        SCENES.put(blockEntity.getBlockPos(), this);
        scheduleQuads(origin, facing);
        // The rear copy is anchored one block along facing and turned to the opposite direction.
        if (rear)
            scheduleQuads(origin.relative(facing), facing.getOpposite());
    }

    public static Scene take(BlockPIDSBase.BlockEntityBase blockEntity) {
        return SCENES.get(blockEntity.getBlockPos());
    }

    public static void forget(BlockPIDSBase.BlockEntityBase blockEntity) {
        SCENES.remove(blockEntity.getBlockPos());
    }

    /** Schedules every quad as a front face and a slightly offset back face. */
    private void scheduleQuads(BlockPos origin, Direction facing) {
        // Multiplying by pixel and dividing by scale converts scene units to sixteenths of a
        // block, which are then added to the panel start measured from the block centre (start -
        // 8).
        float scale = panel.scale();
        float pixel = panel.u();
        for (Quad quad : quads) {
            // Both x edges are negated, and y runs downward from startY as scene y grows.
            float x1 = -((panel.startX() - 8) / 16f + (quad.x * pixel) / scale);
            float x2 = -((panel.startX() - 8) / 16f + ((quad.x + quad.w) * pixel) / scale);
            float y1 = panel.startY() / 16f - (quad.y * pixel) / scale;
            float y2 = panel.startY() / 16f - ((quad.y + quad.h) * pixel) / scale;
            // Each layer step moves the face further off the panel start by 12% of the base .2/64
            // offset, so higher layers sit in front of lower ones without sharing a depth.
            float z = (panel.startZ() - 8) / 16f - .2f / 64f * (1 + quad.layer * .12f);
            float z2 = z + 0.00015625001f;
            // Any alpha below 255 goes to the translucent layer.
            boolean translucent = ((quad.argb >>> 24) < 255);
            MainRenderer.scheduleRender(quad.texture, false, translucent ? QueuedRenderLayer.LIGHT_TRANSLUCENT : QueuedRenderLayer.LIGHT, (p, d, c) -> {
                p.pushPose();
                // Translating by origin minus c plus the .5 offsets puts the block centre at the
                // pivot before the Y rotation, matching the transform drawText applies.
                p.translate(origin.getX() - c.x + .5, origin.getY() - c.y, origin.getZ() - c.z + .5);
                Drawing.rotateYDegrees(p, (panel.rotate90() ? 90 : 0) - facing.toYRot());
                IDrawing.drawTexture(p, d, x1, y1, z, x2, y1, z, x2, y2, z, x1, y2, z, quad.u1, quad.v1, quad.u2, quad.v2, facing,
                        quad.argb, LIGHT);
                // The second face uses reversed vertex order, swapped v coordinates and the
                // opposite direction, so the quad is also drawn on the back plane z2.
                IDrawing.drawTexture(p, d, x1, y2, z2, x2, y2, z2, x2, y1, z2, x1, y1, z2, quad.u1, quad.v2, quad.u2, quad.v1,
                        facing.getOpposite(), quad.argb, LIGHT);
                p.popPose();
            });
        }
    }

    /** Draws this scene's text onto the panel, relative to the camera position. */
    public void drawText(BlockPos origin, Direction front, PoseStack poseStack, Vec3 camera) {
        poseStack.pushPose();
        // Same origin translation and Y rotation as scheduleQuads, so text shares the quads'
        // frame.
        poseStack.translate(origin.getX() - camera.x + .5, origin.getY() - camera.y, origin.getZ() - camera.z + .5);
        Drawing.rotateYDegrees(poseStack, (panel.rotate90() ? 90 : 0) - front.toYRot());
        // A half turn about Z flips both X and Y, which matches the negated x and downward y used
        // for quads, so a text and a quad with equal scene coordinates land together.
        Drawing.rotateZDegrees(poseStack, 180);
        poseStack.translate((panel.startX() - 8) / 16f, -panel.startY() / 16f, (panel.startZ() - 8) / 16f - 0.0068750004f);
        float scale = panel.scale();
        // Scaling by 1/scale and then by pixel makes one text unit one scene unit, the same factor
        // applied to quad coordinates.
        poseStack.scale(1 / scale, 1 / scale, 1 / scale);
        float pixel = panel.u();
        poseStack.scale(pixel, pixel, 1);
        for (Text text : texts) {
            float availableWidth = text.maxWidth();
            float textWidth = measure(text.font(), text.text());
            float fit = text.size();
            // Text is only shrunk, never enlarged. A width of 50 at size 1.2 would take 60 units
            // against maxWidth 40, so it gets fit 0.8 and fills exactly 40. The textWidth check
            // avoids dividing by zero.
            if (textWidth * fit > availableWidth && textWidth > 0)
                fit = availableWidth / textWidth;
            float drawnWidth = textWidth * fit;
            // Alignment places the drawn width inside the box x..x+maxWidth: a 25-unit line
            // centred in a 40-unit box starts at x + 7.5, and right-aligned it starts at x + 15.
            float canvasX = text.align() == Align.CENTER ? text.x() + (availableWidth - drawnWidth) / 2
                    : text.align() == Align.RIGHT ? text.x() + availableWidth - drawnWidth : text.x();
            poseStack.pushPose();
            poseStack.translate(canvasX, text.y(), 0);
            poseStack.scale(fit, fit, 1);
            FontRenderHelper.render(poseStack, text.text(), FontRenderOptions.builder().font(text.font()).offsetX(0).offsetY(0)
                    .color(new Color(text.rgb() & 0xFFFFFF)).build());
            poseStack.popPose();
        }
        poseStack.popPose();
    }
}
