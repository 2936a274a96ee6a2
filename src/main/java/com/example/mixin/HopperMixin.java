/*
 * Cancels any HopperBlockEntity.addItem(Container, ItemEntity) call at its start when the shared
 * tracker says that item entity must wait, so a freshly duplicated hook stays on the ground;
 * otherwise the original method runs.
 */
package com.example.mixin;

import com.example.Tripwireduper;

import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps hoppers off a freshly duplicated hook until its delay has passed.
 */
@Mixin(HopperBlockEntity.class)
public abstract class HopperMixin {

    @Inject(method = "addItem(Lnet/minecraft/world/Container;Lnet/minecraft/world/entity/item/ItemEntity;)Z",
            at = @At("HEAD"), cancellable = true)
    private static void delayDuplicatedHook(Container container, ItemEntity itemEntity,
                                            CallbackInfoReturnable<Boolean> cir) {
        if (Tripwireduper.TRACKER.shouldDelayHopperCollection(itemEntity)) {
            // Returning false reports nothing taken, and the item entity is left in the level.
            cir.setReturnValue(false);
        }
    }
}
