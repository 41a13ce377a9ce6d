/*
 * Plays queued sound ids one at a time on the client, driven by the post-tick listener that init
 * registers. enqueue splits a spec string on commas, semicolons or whitespace and appends each id
 * that parses. tick starts the next id only after the current sound has stopped playing. Leaving
 * the world clears both the queue and the current sound.
 */
package welnolia;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class AnnouncementQueue {
    private static final Deque<ResourceLocation> QUEUE = new ArrayDeque<>();
    private static SoundInstance current;
    private static int graceTicks;

    private AnnouncementQueue() {
    }

    public static void init() {
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> tick());
    }

    public static void enqueue(String spec) {
        // Trimming first avoids a leading empty part. An empty spec still splits to one empty
        // string, which is skipped below, and tryParse returns null for malformed ids, which are
        // dropped.
        for (String part : spec.trim().split("[,;\\s]+")) {
            if (part.isEmpty()) {
                continue;
            }
            final ResourceLocation id = ResourceLocation.tryParse(part);
            if (id != null) {
                QUEUE.add(id);
            }
        }
    }

    private static void tick() {
        final Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            QUEUE.clear();
            current = null;
            return;
        }
        if (current != null) {
            if (graceTicks > 0) {
                graceTicks--;
                return;
            }
            if (mc.getSoundManager().isActive(current)) {
                return;
            }
            current = null;
        }
        final ResourceLocation next = QUEUE.poll();
        if (next != null) {
            current = new SimpleSoundInstance(next, SoundSource.MASTER, 1.0F, 1.0F,
                    RandomSource.create(), false, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true);
            mc.getSoundManager().play(current);
            // For three ticks after play, the isActive check is skipped, so a sound the manager
            // does not yet report as active is not dropped at once.
            graceTicks = 3;
        }
    }
}
