package com.example.logic;

import com.example.Tripwireduper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;

/**
 * Core duplication logic engine for tripwire hook duplication.
 * Handles minecart-triggered hook duplication.
 */
public final class DuplicationEngine {
    
    /**
     * Process a tripwire hook trigger event.
     */
    public void processTrigger(Level level, BlockPos hookPos, Direction hookFacing, boolean isPowered) {
        // Both hooks of one pair resolve to the same key, so state armed from either end is
        // shared. A hook with no matching partner still gets a key from the point two blocks
        // ahead.
        BlockPos structureKey = TripwireStructureValidator.getStructureKey(level, hookPos, hookFacing);
        TripwireStateTracker.StructureState state = Tripwireduper.TRACKER.getState(structureKey);
        
        // If structure is idle, try to validate and arm it
        if (state == TripwireStateTracker.StructureState.IDLE) {
            // Validation runs only from IDLE. Once armed or triggered, later calls skip it here;
            // attemptDuplication validates again anyway.
            if (TripwireStructureValidator.validateFullStructure(level, hookPos, hookFacing)) {
                Tripwireduper.TRACKER.armStructure(structureKey);
                // armStructure has just reset the edge detector to false, so a powered call right
                // after arming counts as an edge.
                state = TripwireStateTracker.StructureState.ARMED;
            }
        }
        
        // Only process armed or triggered states
        if (state == TripwireStateTracker.StructureState.ARMED || 
            state == TripwireStateTracker.StructureState.TRIGGERED) {
            
            // Detect redstone edge (transition from unpowered to powered)
            boolean isEdgeDetected = Tripwireduper.TRACKER.detectRedstoneEdge(structureKey, isPowered);
            
            // The stored power state is updated on every call, even when no minecart activation
            // follows. A second powered call in a row is never an edge.
            if (isEdgeDetected) {
                // Check if there was a recent minecart activation
                if (Tripwireduper.TRACKER.hasRecentMinecartActivation(level, structureKey)) {
                    // The minecart window is checked again inside attemptDuplication, so a caller
                    // reaching it directly still needs a recent activation.
                    attemptDuplication(level, hookPos, hookFacing, Tripwireduper.TRACKER);
                }
            }
        }
    }
    
    /**
     * Attempt to duplicate the tripwire hook and spawn it as an item entity
     */
    public boolean attemptDuplication(Level level, BlockPos originalHookPos, Direction hookFacing, 
                                     TripwireStateTracker stateTracker) {
        // This must give the same key as processTrigger, or cooldown and activation lookups would
        // miss.
        BlockPos structureKey = TripwireStructureValidator.getStructureKey(level, originalHookPos, hookFacing);
        
        // Check cooldown
        if (!stateTracker.canDuplicate(level, structureKey)) {
            return false;
        }
        
        // Validate the full structure
        if (!TripwireStructureValidator.validateFullStructure(level, originalHookPos, hookFacing)) {
            return false;
        }
        
        // Find opposite hook
        BlockPos oppositeHookPos = TripwireStructureValidator.findOppositeHook(level, originalHookPos, hookFacing);
        if (oppositeHookPos == null) {
            return false;
        }
        
        // Verify hook is powered
        BlockState hookState = level.getBlockState(originalHookPos);
        // The live block state decides here; the isPowered argument of processTrigger is not
        // consulted.
        if (!hookState.hasProperty(BlockStateProperties.POWERED) || 
            !hookState.getValue(BlockStateProperties.POWERED)) {
            return false;
        }
        
        // Check for minecart presence in the structure area
        double minX = Math.min(originalHookPos.getX(), oppositeHookPos.getX());
        double minY = Math.min(originalHookPos.getY(), oppositeHookPos.getY());
        double minZ = Math.min(originalHookPos.getZ(), oppositeHookPos.getZ());
        // The +1.0 covers the whole block at the far corner. Hooks at x=0 and x=4 give x 0..5, and
        // inflating by 1.5 widens that to -1.5..6.5.
        double maxX = Math.max(originalHookPos.getX(), oppositeHookPos.getX()) + 1.0;
        double maxY = Math.max(originalHookPos.getY(), oppositeHookPos.getY()) + 1.0;
        double maxZ = Math.max(originalHookPos.getZ(), oppositeHookPos.getZ()) + 1.0;
        
        java.util.List<AbstractMinecart> minecartsInRange = 
            level.getEntitiesOfClass(
                AbstractMinecart.class,
                new AABB(minX, minY, minZ, maxX, maxY, maxZ).inflate(1.5)
            );
        
        if (minecartsInRange.isEmpty()) {
            return false;
        }
        
        // Verify recent minecart activation
        if (!stateTracker.hasRecentMinecartActivation(level, structureKey)) {
            return false;
        }
        
        // Calculate base positions for door and power checks
        BlockPos base1Pos = originalHookPos.relative(hookFacing.getOpposite());
        // The opposite hook faces -hookFacing, so the block behind it lies one step further along
        // hookFacing.
        BlockPos base2Pos = oppositeHookPos.relative(hookFacing);
        
        // Check for recent door interaction
        if (!stateTracker.hasRecentDoorInteraction(level, base1Pos, base2Pos)) {
            return false;
        }
        
        // Check for active power components
        if (!stateTracker.hasActivePower(level, base1Pos, base2Pos)) {
            return false;
        }
        
        // Create the duplicate hook item stack
        ItemStack hookStack = new ItemStack(Items.TRIPWIRE_HOOK);
        
        // Spawn the item entity in front of the activating hook.
        double fX = hookFacing.getStepX();
        double fZ = hookFacing.getStepZ();
        double spawnOffsetForward = 0.75;
        // Hook at (10,64,20) facing east (stepX 1, stepZ 0) spawns the item at (11.25, 64.25,
        // 20.5).
        double spawnX = originalHookPos.getX() + 0.5 + fX * spawnOffsetForward;
        double spawnY = originalHookPos.getY() + 0.25;
        double spawnZ = originalHookPos.getZ() + 0.5 + fZ * spawnOffsetForward;
        
        ItemEntity itemEntity = new ItemEntity(level, spawnX, spawnY, spawnZ, hookStack);
        
        // Give it forward velocity based on facing direction
        double speed = 0.15;
        // Vertical lift is a fixed 0.15; only the horizontal part follows the facing.
        itemEntity.setDeltaMovement(fX * speed, 0.15, fZ * speed);
        
        // Set pickup delay
        itemEntity.setPickUpDelay(20);
        
        // Add the entity to the world
        level.addFreshEntity(itemEntity);
        // Registration is keyed by the entity's UUID and the current game time.
        stateTracker.delayHopperCollection(level, itemEntity);
        
        // Record duplication and update state
        stateTracker.recordDuplication(level, structureKey);
        
        // The state is now TRIGGERED, which processTrigger still accepts. Repeats are limited only
        // by the power edge, the activation window and the cooldown.
        return true;
    }
}
