/*
 * Redirects train announcer sounds into AnnouncementQueue. The hook cancels the lambda created
 * inside announce at its head, so the sound is queued instead of played.
 */
package welnolia.mixin;

import welnolia.AnnouncementQueue;

import org.mtr.block.BlockTrainAnnouncer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@SuppressWarnings("unused")
@Mixin(value = BlockTrainAnnouncer.TrainAnnouncerBlockEntity.class, remap = false)
public abstract class TrainAnnouncerMixin {

    @Shadow
    private String soundId;

    // Queue the announcement sound instead of letting MTR play it directly
    @Inject(method = "lambda$announce$1", at = @At("HEAD"), cancellable = true)
    private void welnolia$playSound(CallbackInfo ci) {
        // The soundId read here is the field's value when the lambda runs, not when announce was
        // called.
        AnnouncementQueue.enqueue(soundId);
        ci.cancel();
    }
}
