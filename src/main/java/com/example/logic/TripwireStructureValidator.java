package com.example.logic;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Validates the tripwire hook duplicator structure.
 * The valid structure requires:
 * - Two opposing tripwire hooks facing each other, connected by tripwire string
 * - A solid block supporting at least one of the hooks
 * - A door and a redstone-capable component near one of the hook bases
 */
public final class TripwireStructureValidator {
    /**
     * The opposite hook may sit at most 8 blocks ahead, with up to 7 string blocks between.
     */
    private static final int MAX_STRING_LENGTH = 8; // Maximum search distance for the opposite hook
    
    private TripwireStructureValidator() {}
    
    /**
     * Validates if a complete duplicator structure exists around the given trigger hook.
     * 
     * @param level The level in which to validate
     * @param hookPos The world position of the triggered tripwire hook
     * @param hookFacing The local facing direction of the hook
     * @return true if the structure is valid and ready for duplication
     */
    public static boolean validateFullStructure(Level level, BlockPos hookPos, Direction hookFacing) {
        // Check if structure has correct facing for minecart trigger
        if (hookFacing.getAxis().isVertical()) {
            return false; // Vertical hooks can't be part of this structure
        }
        
        // Any exception thrown while reading the world counts as an invalid structure.
        try {
            // Search for the opposite hook along the tripwire string
            BlockPos oppositeHookPos = findOppositeHook(level, hookPos, hookFacing);
            if (oppositeHookPos == null) {
                return false; // No opposing hook found - structure incomplete
            }
            
            // Calculate positions for both ends of the tripwire string
            BlockPos base1Pos = hookPos.relative(hookFacing.getOpposite());
            // Base positions are the blocks behind each hook, along the string axis.
            BlockPos base2Pos = oppositeHookPos.relative(hookFacing);
            
            // At least one end should have a solid block for support
            boolean base1Solid = isSolidBlock(level, base1Pos, level.getBlockState(base1Pos));
            boolean base2Solid = isSolidBlock(level, base2Pos, level.getBlockState(base2Pos));
            
            // Only one base needs to conduct redstone.
            if (!base1Solid && !base2Solid) {
                return false; // Neither end has solid backing
            }
            
            // Check for required supporting components around the hooks
            boolean base1HasComponents = hasRequiredComponents(level, base1Pos);
            boolean base2HasComponents = hasRequiredComponents(level, base2Pos);
            
            // The components may be around either base, not necessarily the one that conducts.
            return base1HasComponents || base2HasComponents;
        } catch (Exception ignored) {
            return false;
        }
    }
    
    /**
     * Gets the standardized structure key for tracking based on the two hook positions.
     * Ensures consistent mapping for state tracking across the duplicator.
     * 
     * @param level The level in which the structure is located
     * @param hookPos The world position of a hook in the structure
     * @param hookFacing The local facing direction of the hook
     * @return The structure's canonical key for state tracking
     */
    public static BlockPos getStructureKey(Level level, BlockPos hookPos, Direction hookFacing) {
        BlockPos oppositeHook = findOppositeHook(level, hookPos, hookFacing);
        if (oppositeHook == null) {
            // Fall back to a position two blocks ahead of the hook if no valid opposite found
            oppositeHook = hookPos.relative(hookFacing, 2);
        }

        // The smaller position in x, then y, then z order is the key. Hooks at (0,64,0) facing
        // east and (5,64,0) facing west both give (0,64,0).
        if (comparePositions(hookPos, oppositeHook) <= 0) {
            return hookPos.immutable();
        } else {
            return oppositeHook.immutable();
        }
    }
    
    /**
     * Gets the world position of the tripwire string between the two hooks.
     * 
     * @param hookPos The world position of a hook in the structure
     * @param hookFacing The local facing direction of the hook
     * @return The world position of the string
     */
    public static BlockPos getStringPos(BlockPos hookPos, Direction hookFacing) {
        return hookPos.relative(hookFacing).immutable();
    }
    
    /**
     * Finds the opposite hook that connects with this one via tripwire string.
     * The search covers up to 8 blocks.
     */
    public static BlockPos findOppositeHook(Level level, BlockPos hookPos, Direction hookFacing) {
        // The search starts at 1, so the hook's own block is never checked.
        for (int i = 1; i <= MAX_STRING_LENGTH; i++) {
            BlockPos currentPos = hookPos.relative(hookFacing, i);
            BlockState state = level.getBlockState(currentPos);
            
            if (state.is(Blocks.TRIPWIRE_HOOK)) {
                // Ensure the found hook is facing the correct direction (opposing)
                if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING) &&
                    state.getValue(BlockStateProperties.HORIZONTAL_FACING) == hookFacing.getOpposite()) {
                    return currentPos.immutable();
                }
                // The first hook found ends the search even when it faces the wrong way.
                return null; // Not the right direction
            }
            
            // Any block that is neither string nor hook breaks the chain.
            if (!state.is(Blocks.TRIPWIRE)) {
                return null; // Not a tripwire - structure incomplete
            }
        }
        
        return null; // Too far apart or no opposite hook found
    }
    
    /**
     * Checks if there are required components (door or redstone-capable blocks)
     * around the given position for the duplicator to function.
     */
    private static boolean hasRequiredComponents(Level level, BlockPos basePos) {
        // Doors also count as capable components, so one door in the cube sets both flags.
        boolean hasDoor = false;
        boolean hasUpdateComponent = false;
        
        // Search for doors, redstone wire, repeaters, observers, etc. in a 5x5x5 area
        for (int x = -2; x <= 2; x++) {
            // The cube of offsets -2..2 includes the base itself, so a conducting base counts as a
            // component.
            for (int y = -2; y <= 2; y++) {
                for (int z = -2; z <= 2; z++) {
                    BlockPos current = basePos.offset(x, y, z);
                    BlockState state = level.getBlockState(current);
                    
                    // Check for doors, trapdoors and fence gates
                    if (state.getBlock() instanceof DoorBlock ||
                        state.getBlock() instanceof TrapDoorBlock ||
                        state.getBlock() instanceof FenceGateBlock) {
                        hasDoor = true;
                    }
                    
                    if (isCapableComponent(level, current, state)) {
                        hasUpdateComponent = true;
                    }
                }
            }
        }
        
        // Requires both a door and an update-capable component
        return hasDoor && hasUpdateComponent;
    }
    
    /**
     * Determines if a block state is capable of powering the powered rail.
     * These are blocks that transmit redstone signals for minecart activation.
     */
    private static boolean isCapableComponent(Level level, BlockPos pos, BlockState state) {
        // Doors, trapdoors and fence gates
        if (state.getBlock() instanceof DoorBlock ||
            state.getBlock() instanceof TrapDoorBlock ||
            state.getBlock() instanceof FenceGateBlock) {
            // This is why a door alone meets both requirements of hasRequiredComponents.
            return true; // Doors are always considered capable
        }
        
        // Powered rails themselves
        if (state.is(Blocks.POWERED_RAIL)) {
            return true;
        }
        
        // Redstone wire network
        if (state.is(Blocks.REDSTONE_WIRE)) {
            return true;
        }
        
        // Redstone repeaters, comparators, observers
        if (state.is(Blocks.REPEATER) || state.is(Blocks.COMPARATOR) || 
            state.is(Blocks.OBSERVER)) {
            return true;
        }
        
        // Redstone torches
        if (state.is(Blocks.REDSTONE_TORCH) || state.is(Blocks.REDSTONE_WALL_TORCH)) {
            return true;
        }
        
        // Solid conductors
        if (state.isRedstoneConductor(level, pos)) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Checks if a block is a solid support for the tripwire hook.
     */
    private static boolean isSolidBlock(Level level, BlockPos pos, BlockState state) {
        // A hook must be attached to something solid
        return state.isRedstoneConductor(level, pos);
    }
    
    /**
     * Compares two block positions for consistent ordering.
     */
    private static int comparePositions(BlockPos first, BlockPos second) {
        // The order compares x first, then y, then z, and is total, so the key choice never
        // depends on which hook is passed.
        int cmp = Integer.compare(first.getX(), second.getX());
        if (cmp != 0) return cmp;
        cmp = Integer.compare(first.getY(), second.getY());
        if (cmp != 0) return cmp;
        return Integer.compare(first.getZ(), second.getZ());
    }
}
