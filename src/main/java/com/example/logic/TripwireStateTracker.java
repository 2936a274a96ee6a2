package com.example.logic;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Tracks the runtime state of tripwire hook structures to implement
 * edge-triggered duplication and cooldown logic.
 */
public final class TripwireStateTracker {
    /**
     * processTrigger treats ARMED and TRIGGERED alike. A structure returns to IDLE only when its
     * key is removed.
     */
    public enum StructureState {
        IDLE,           // No active trigger
        ARMED,          // Structure validated, waiting for trigger
        TRIGGERED       // Duplication happened, waiting for reset
    }
    
    /**
     * A duplication at tick 100 allows the next one from tick 105 on.
     */
    private static final long COOLDOWN_TICKS = 5;
    private static final long STALE_THRESHOLD = 600; // 30 seconds in ticks
    private static final long HOPPER_COLLECTION_DELAY_TICKS = 20; // Delay before hopper collection
    /**
     * An activation at tick 100 is accepted through tick 102 and rejected from tick 103.
     */
    private static final long MINECART_TRIGGER_WINDOW_TICKS = 2; // Minecart must activate within 2 ticks before hook trigger
    
    // Map: structure key -> StructureState
    private final Map<BlockPos, StructureState> structureStates = new HashMap<>();
    
    // Map: structure key -> Boolean (redstone edge detector state)
    private final Map<BlockPos, Boolean> redstoneEdgeDetectors = new HashMap<>();
    
    // Map: structure key -> Long (last duplication game time)
    private final Map<BlockPos, Long> duplicationCooldowns = new HashMap<>();
    
    // Map: structure key -> Long (last minecart activation time)
    private final Map<BlockPos, Long> minecartActivations = new HashMap<>();
    
    // Map: ItemEntity UUID -> Long (spawn time for hopper collection delay)
    private final Map<UUID, Long> hopperCollectionDelays = new HashMap<>();

    // Map: door position -> Long (last game time a door state changed)
    private final Map<BlockPos, Long> doorInteractions = new HashMap<>();
    
    /**
     * Mark a structure as validated and armed
     */
    public void armStructure(BlockPos structureKey) {
        // Clearing the detector makes the next powered reading count as a rising edge.
        structureStates.put(structureKey, StructureState.ARMED);
        redstoneEdgeDetectors.put(structureKey, false);
    }
    
    /**
     * Get the current state of a structure
     */
    public StructureState getState(BlockPos structureKey) {
        // An absent key means IDLE, so resetStructure and cleanup return a structure to IDLE just
        // by removing entries.
        return structureStates.getOrDefault(structureKey, StructureState.IDLE);
    }
    
    /**
     * Detect if a redstone edge occurred (transition from OFF to ON)
     */
    public boolean detectRedstoneEdge(BlockPos structureKey, boolean currentPowerState) {
        // An unknown key reads as unpowered, so its first powered call is an edge.
        boolean previousState = redstoneEdgeDetectors.getOrDefault(structureKey, false);
        
        // Edge detected: was OFF, now ON
        boolean isEdge = !previousState && currentPowerState;
        
        // Update detector state
        redstoneEdgeDetectors.put(structureKey, currentPowerState);
        
        return isEdge;
    }
    
    /**
     * Check if duplication is allowed (not on cooldown)
     */
    public boolean canDuplicate(Level level, BlockPos structureKey) {
        Long lastDuplicate = duplicationCooldowns.get(structureKey);
        if (lastDuplicate == null) {
            return true; // First time
        }
        
        // If the stored tick is ahead of the current one, the difference is negative and
        // duplication stays blocked.
        long timeSinceLastDupe = level.getGameTime() - lastDuplicate;
        return timeSinceLastDupe >= COOLDOWN_TICKS;
    }
    
    /**
     * Record a duplication event and reset state to TRIGGERED
     */
    public void recordDuplication(Level level, BlockPos structureKey) {
        duplicationCooldowns.put(structureKey, level.getGameTime());
        structureStates.put(structureKey, StructureState.TRIGGERED);
    }
    
    /**
     * Record a minecart activation near the hook
     */
    public void recordMinecartActivation(Level level, BlockPos structureKey) {
        minecartActivations.put(structureKey, level.getGameTime());
    }
    
    /**
     * Check if a minecart was recently activated on this structure
     */
    public boolean hasRecentMinecartActivation(Level level, BlockPos structureKey) {
        Long activationTick = minecartActivations.get(structureKey);
        if (activationTick == null) {
            return false;
        }
        // An activation in the same tick has age 0 and passes.
        long age = level.getGameTime() - activationTick;
        // Activation must have happened within the last MINECART_TRIGGER_WINDOW_TICKS
        if (age > MINECART_TRIGGER_WINDOW_TICKS) {
            // Clean up stale activations
            minecartActivations.remove(structureKey);
            // This query also deletes the expired entry, so it is not free of side effects.
            return false;
        }
        return true;
    }

    /**
     * Record a door/trapdoor/fence gate interaction.
     */
    public void recordDoorInteraction(BlockPos doorPos, long gameTime) {
        doorInteractions.put(doorPos, gameTime);
    }

    /**
     * Check if a door in the support structure changed state in the last ten ticks.
     */
    public boolean hasRecentDoorInteraction(Level level, BlockPos base1Pos, BlockPos base2Pos) {
        long currentTick = level.getGameTime();
        // The limit is inclusive: a change at tick 100 still counts at tick 110.
        long maxAge = 10;

        // Every recorded door in the level is scanned, whatever structure it belongs to, until
        // cleanup drops old entries.
        for (Map.Entry<BlockPos, Long> entry : doorInteractions.entrySet()) {
            BlockPos doorPos = entry.getKey();
            long tick = entry.getValue();

            if (currentTick - tick <= maxAge) {
                // Radius 2 on each axis gives a 5x5x5 cube around each base.
                if (isWithinBox(doorPos, base1Pos, 2) || isWithinBox(doorPos, base2Pos, 2)) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isWithinBox(BlockPos target, BlockPos center, int radius) {
        return Math.abs(target.getX() - center.getX()) <= radius &&
               Math.abs(target.getY() - center.getY()) <= radius &&
               Math.abs(target.getZ() - center.getZ()) <= radius;
    }

    /**
     * Check that there is an active power source in one of the structure bases.
     */
    public boolean hasActivePower(Level level, BlockPos base1Pos, BlockPos base2Pos) {
        return hasActivePowerInBox(level, base1Pos) || hasActivePowerInBox(level, base2Pos);
    }

    /**
     * This makes up to 125 block reads per base, 250 when the first base finds nothing.
     */
    private boolean hasActivePowerInBox(Level level, BlockPos basePos) {
        for (int x = -2; x <= 2; x++) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -2; z <= 2; z++) {
                    BlockPos current = basePos.offset(x, y, z);
                    BlockState state = level.getBlockState(current);
                    if (isActivePowerComponent(level, current, state)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isActivePowerComponent(Level level, BlockPos pos, BlockState state) {
        if (state.is(Blocks.POWERED_RAIL)) {
            return state.hasProperty(BlockStateProperties.POWERED) && state.getValue(BlockStateProperties.POWERED);
        }
        if (state.is(Blocks.REDSTONE_WIRE)) {
            return state.hasProperty(BlockStateProperties.POWER) && state.getValue(BlockStateProperties.POWER) > 0;
        }
        if (state.is(Blocks.REPEATER) || state.is(Blocks.COMPARATOR) || state.is(Blocks.OBSERVER)) {
            return state.hasProperty(BlockStateProperties.POWERED) && state.getValue(BlockStateProperties.POWERED);
        }
        if (state.is(Blocks.REDSTONE_TORCH) || state.is(Blocks.REDSTONE_WALL_TORCH)) {
            return state.hasProperty(BlockStateProperties.LIT) && state.getValue(BlockStateProperties.LIT);
        }
        // An open door, trapdoor or gate counts as active even without a redstone signal.
        if (state.getBlock() instanceof DoorBlock ||
            state.getBlock() instanceof TrapDoorBlock ||
            state.getBlock() instanceof FenceGateBlock) {
            boolean isPowered = state.hasProperty(BlockStateProperties.POWERED) && state.getValue(BlockStateProperties.POWERED);
            boolean isOpen = state.hasProperty(BlockStateProperties.OPEN) && state.getValue(BlockStateProperties.OPEN);
            return isPowered || isOpen;
        }
        // A conductor counts only when a neighbor is feeding it a signal.
        if (state.isRedstoneConductor(level, pos)) {
            return level.hasNeighborSignal(pos) || level.getBestNeighborSignal(pos) > 0;
        }
        return false;
    }

    /**
     * Delay hopper collection of the spawned item entity.
     */
    public void delayHopperCollection(Level level, ItemEntity itemEntity) {
        hopperCollectionDelays.put(itemEntity.getUUID(), level.getGameTime());
    }
    
    /**
     * Check if an item entity should be delayed from hopper collection
     */
    public boolean shouldDelayHopperCollection(ItemEntity itemEntity) {
        Long spawnTick = hopperCollectionDelays.get(itemEntity.getUUID());
        if (spawnTick == null) {
            return false; // Not an item entity we're tracking
        }
        long age = itemEntity.level().getGameTime() - spawnTick;
        // A dead entity stops being delayed at once, and its entry is removed below.
        if (age < HOPPER_COLLECTION_DELAY_TICKS && itemEntity.isAlive()) {
            return true; // Still within delay window
        }
        // Delay window expired, remove from tracker
        hopperCollectionDelays.remove(itemEntity.getUUID());
        return false;
    }
    
    /**
     * Reset a structure to IDLE state
     */
    public void resetStructure(BlockPos structureKey) {
        // Cooldown and door entries survive a reset, so the cooldown still applies after
        // re-arming.
        structureStates.remove(structureKey);
        redstoneEdgeDetectors.remove(structureKey);
        minecartActivations.remove(structureKey);
    }
    
    /**
     * Clean up stale entries to prevent memory leaks
     */
    public void cleanup(Level level) {
        long currentTick = level.getGameTime();
        
        // Clean up old cooldown entries
        duplicationCooldowns.entrySet().removeIf(entry -> {
            // Dropping entries older than 600 ticks cannot change canDuplicate, since missing and
            // older than 5 ticks both allow duplication.
            long age = currentTick - entry.getValue();
            return age > STALE_THRESHOLD;
        });
        
        // Clean up old minecart activation entries
        minecartActivations.entrySet().removeIf(entry -> {
            // Entries this old are already outside the 2-tick window, so their removal changes no
            // result.
            long age = currentTick - entry.getValue();
            return age > STALE_THRESHOLD;
        });
        
        // Clean up old hopper collection delays
        hopperCollectionDelays.entrySet().removeIf(entry -> {
            long age = currentTick - entry.getValue();
            return age > STALE_THRESHOLD;
        });

        // Clean up old door interaction entries
        doorInteractions.entrySet().removeIf(entry -> {
            long age = currentTick - entry.getValue();
            return age > STALE_THRESHOLD;
        });
        
        // Clean up entries for unloaded chunks
        structureStates.keySet().removeIf(pos -> !level.hasChunkAt(pos));
        redstoneEdgeDetectors.keySet().removeIf(pos -> !level.hasChunkAt(pos));
        duplicationCooldowns.keySet().removeIf(pos -> !level.hasChunkAt(pos));
        minecartActivations.keySet().removeIf(pos -> !level.hasChunkAt(pos));
        // hopperCollectionDelays is keyed by UUID, not position, so it is left out of the chunk
        // sweep.
        doorInteractions.keySet().removeIf(pos -> !level.hasChunkAt(pos));
    }
    
    /**
     * Clear all tracked state
     */
    public void clear() {
        structureStates.clear();
        redstoneEdgeDetectors.clear();
        duplicationCooldowns.clear();
        minecartActivations.clear();
        hopperCollectionDelays.clear();
        doorInteractions.clear();
    }
}
