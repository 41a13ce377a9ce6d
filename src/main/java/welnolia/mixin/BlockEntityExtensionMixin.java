/*
 * Makes MTR's block entity persistence also save and load train sensor settings. Both hooks run at
 * the tail of the base methods, so the base data is handled first. On load, the "route_ids" long
 * array is rebuilt into a sorted set and passed with the two flags to setData. On save, the same
 * three keys are written back, so load and save must keep their key names in step.
 */
package welnolia.mixin;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

import org.mtr.block.BlockEntityExtension;
import org.mtr.block.BlockTrainSensorBase;
import org.mtr.libraries.it.unimi.dsi.fastutil.longs.LongAVLTreeSet;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BlockEntityExtension.class, remap = false)
public abstract class BlockEntityExtensionMixin {

    @Inject(method = "loadAdditional", at = @At("TAIL"))
    private void welnolia$load(CompoundTag compoundTag, HolderLookup.Provider provider, CallbackInfo ci) {
        // The mixin targets the shared extension class, so this check limits the work to train
        // sensor block entities.
        if ((Object) this instanceof BlockTrainSensorBase.BlockEntityBase self) {
            // An AVL tree set keeps the ids sorted and drops duplicates, so a repeated id in the
            // array is stored once.
            final LongAVLTreeSet routeIds = new LongAVLTreeSet();
            for (final long routeId : compoundTag.getLongArray("route_ids")) {
                routeIds.add(routeId);
            }
            self.setData(
                    routeIds,
                    compoundTag.getBoolean("stopped_only"),
                    compoundTag.getBoolean("moving_only")
            );
        }
    }

    @Inject(method = "saveAdditional", at = @At("TAIL"))
    private void welnolia$save(CompoundTag compoundTag, HolderLookup.Provider provider, CallbackInfo ci) {
        if ((Object) this instanceof BlockTrainSensorBase.BlockEntityBase self) {
            // The set is written out in ascending order, so a later load rebuilds the same set.
            compoundTag.putLongArray("route_ids", self.getRouteIds().toLongArray());
            compoundTag.putBoolean("stopped_only", self.getStoppedOnly());
            compoundTag.putBoolean("moving_only", self.getMovingOnly());
        }
    }
}
