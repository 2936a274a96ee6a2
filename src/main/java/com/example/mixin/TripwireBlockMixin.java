package com.example.mixin;

import com.example.Tripwireduper;
import com.example.logic.TripwireStructureValidator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TripWireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs at the head of vanilla entityInside without cancelling, so vanilla tripwire behaviour still
 * follows every call.
 */
@Mixin(TripWireBlock.class)
public class TripwireBlockMixin {

    @Inject(method = "entityInside", at = @At("HEAD"))
    private void recordMinecartTrigger(
            BlockState state,
            Level level,
            BlockPos pos,
            Entity entity,
            InsideBlockEffectApplier effectApplier,
            boolean precise,
            CallbackInfo ci) {

        // Activations are recorded only on the server side of the level.
        if (level.isClientSide()) {
            return;
        }

        // Only track Minecart entities — not players/items/etc.
        if (!(entity instanceof AbstractMinecart)) {
            return;
        }

        // Find the nearest hook in every horizontal direction along this tripwire.
        // We need to determine which structures this tripwire segment belongs to.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            // A single string step can reach hooks in several directions, so one minecart may
            // record activations for more than one structure.
            BlockPos hookPos = findHookInDirection(level, pos, dir);
            if (hookPos == null) continue;

            // Get the hook's facing direction
            Direction hookFacing = dir.getOpposite();

            // Validate the full structure
            if (!TripwireStructureValidator.validateFullStructure(level, hookPos, hookFacing)) {
                continue;
            }

            // Get the structure key
            BlockPos structureKey = TripwireStructureValidator.getStructureKey(level, hookPos, hookFacing);

            // Record the minecart activation (AFTER structure validation)
            Tripwireduper.TRACKER.recordMinecartActivation(level, structureKey);
        }
    }

    /**
     * Search along the tripwire in the given direction to find a hook.
     * Returns the hook position, or null if not found within range.
     */
    private BlockPos findHookInDirection(Level level, BlockPos startPos, Direction dir) {
        int maxStringLength = 8;
        // Starting at zero checks startPos itself, so up to nine positions are scanned; from x=0
        // heading east that is x=0 through x=8.
        for (int i = 0; i <= maxStringLength; i++) {
            BlockPos currentPos = startPos.relative(dir, i);
            BlockState state = level.getBlockState(currentPos);

            if (state.is(Blocks.TRIPWIRE_HOOK)) {
                // Check if this hook is facing back at us
                if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
                    if (state.getValue(BlockStateProperties.HORIZONTAL_FACING) == dir.getOpposite()) {
                        return currentPos.immutable();
                    }
                }
                // The search stops at the first hook either way, because the string cannot
                // continue past it.
                return null; // Hook not facing us
            }

            // Any block other than string or a hook ends the line.
            if (!state.is(Blocks.TRIPWIRE)) {
                return null; // Not tripwire anymore
            }
        }
        // Reached only when all nine positions held string and no hook.
        return null;
    }
}
