// Stand-in for Minecraft's Block: whether it is solid, its default state and the behaviour blocks override.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    /**
     * Solidity is one flag per block here; Minecraft works it out per state from shapes.
     */
    public final boolean solid;
    private final BlockState defaultState;

    public Block(boolean solid, Property<?>... properties) {
        this.solid = solid;
        Map<Property<?>, Comparable<?>> values = new HashMap<>();
        for (Property<?> property : properties) {
            values.put(property, property.initial);
        }
        this.defaultState = new BlockState(this, values);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
                             InsideBlockEffectApplier effectApplier, boolean precise) {
    }

    /** Called for every block at each tick of a server level. */
    public void tick(BlockState state, ServerLevel level, BlockPos pos) {
    }
}
