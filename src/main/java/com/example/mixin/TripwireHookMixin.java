package com.example.mixin;

import com.example.Tripwireduper;
import com.example.logic.TripwireStateTracker;
import com.example.logic.TripwireStructureValidator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TripWireHookBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Changes hook survival and adds processing after each state calculation.
 */
@Mixin(TripWireHookBlock.class)
public class TripwireHookMixin {

    /**
     * Allow the hook to stay while the full structure is valid.
     */
    @Inject(method = "canSurvive", at = @At("HEAD"), cancellable = true)
    private void onCanSurvive(BlockState state, LevelReader level, BlockPos pos,
                              CallbackInfoReturnable<Boolean> cir) {
        // Get the hook's facing direction
        if (!state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            return;
        }
        Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);

        // Get the world as a Level
        if (!(level instanceof Level realLevel)) {
            // A LevelReader that is not a full Level, such as a generation region, keeps the
            // vanilla result.
            return;
        }

        // Check if the full structure is valid
        if (TripwireStructureValidator.validateFullStructure(realLevel, pos, facing)) {
            // This only ever forces true; when the structure is invalid, vanilla canSurvive
            // decides as usual.
            cir.setReturnValue(true); // Structure ok — keep the hook alive
        }
    }

    /**
     * After vanilla's calculateState(), check structure validity and
     * pass the hook's powered state on to the engine.
     */
    @Inject(method = "calculateState", at = @At("RETURN"))
    private static void onCalculateState(Level level, BlockPos pos, BlockState hookState,
                                         boolean beingRemoved, boolean attached, int index,
                                         BlockState neighborState, CallbackInfo ci) {
        // Tracker and engine state are driven only from the server.
        if (level.isClientSide()) {
            return;
        }

        // Re-read the hook state (may have been modified by calculateState)
        BlockState currentState = level.getBlockState(pos);

        // calculateState may have removed the hook, for example when beingRemoved is set. The
        // facing and powered reads below need this check, since getValue throws on a missing
        // property.
        if (!currentState.is(Blocks.TRIPWIRE_HOOK)) {
            return;
        }

        Direction facing = currentState.getValue(BlockStateProperties.HORIZONTAL_FACING);
        boolean isPowered = currentState.getValue(BlockStateProperties.POWERED);

        // Get the structure key
        BlockPos structureKey = TripwireStructureValidator.getStructureKey(level, pos, facing);

        // Get the tracked state
        TripwireStateTracker.StructureState trackerState = Tripwireduper.TRACKER.getState(structureKey);

        // SAFETY CHECK: If the state is not IDLE and the structure
        // is no longer valid, immediately reset
        if (trackerState != TripwireStateTracker.StructureState.IDLE) {
            // Validation is done only for non-IDLE structures, so idle ones avoid the full check
            // on every update.
            if (!TripwireStructureValidator.validateFullStructure(level, pos, facing)) {
                Tripwireduper.TRACKER.resetStructure(structureKey);
                // After a reset, the engine is not given this trigger.
                return;
            }
        }

        // Now process the trigger through the engine
        Tripwireduper.ENGINE.processTrigger(level, pos, facing, isPowered);
    }
}
