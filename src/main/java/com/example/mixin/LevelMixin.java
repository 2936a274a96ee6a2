/*
 * Runs after the four-argument Level.setBlock, which the three-argument form calls with 512, and
 * when a server level reports a change to a door, trapdoor or fence gate block it stores the
 * position and game time in the shared tracker.
 */
package com.example.mixin;

import com.example.Tripwireduper;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Records each state change of a door, trapdoor or fence gate on the server, for the door check of
 * the duplicator.
 */
@Mixin(Level.class)
public abstract class LevelMixin {

    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z",
            at = @At("RETURN"))
    private void recordDoorInteraction(BlockPos pos, BlockState state, int flags, int recursionLeft,
                                       CallbackInfoReturnable<Boolean> cir) {
        // A false return means the state did not change, so setting a door to its current state
        // records nothing.
        if (!cir.getReturnValue() || !((Object) this instanceof ServerLevel level)) {
            return;
        }
        if (state.getBlock() instanceof DoorBlock ||
            state.getBlock() instanceof TrapDoorBlock ||
            state.getBlock() instanceof FenceGateBlock) {
            // immutable() keeps the stored key from following a mutable position that is later
            // moved.
            Tripwireduper.TRACKER.recordDoorInteraction(pos.immutable(), level.getGameTime());
        }
    }
}
