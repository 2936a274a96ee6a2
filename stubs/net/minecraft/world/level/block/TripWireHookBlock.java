// Stand-in for Minecraft's TripWireHookBlock: a hook stays only on a solid block, and it is powered
// while string between it and its partner hook is powered.
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.POWERED;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public class TripWireHookBlock extends Block {
    static final int MAX_LENGTH = 42;

    public TripWireHookBlock() {
        super(false, HORIZONTAL_FACING, POWERED);
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos behind = pos.relative(state.getValue(HORIZONTAL_FACING).getOpposite());
        return level.getBlockState(behind).isRedstoneConductor(level, behind);
    }

    /**
     * Ignores attached, index and neighborState and reads each string from the level, unlike
     * Minecraft, which also sets ATTACHED, updates the partner hook and plays sounds.
     */
    public static void calculateState(Level level, BlockPos pos, BlockState state, boolean beingRemoved,
                                      boolean attached, int index, BlockState neighborState) {
        Direction facing = state.getValue(HORIZONTAL_FACING);
        boolean stringPowered = false;
        for (int i = 1; i <= MAX_LENGTH; i++) {
            BlockState found = level.getBlockState(pos.relative(facing, i));
            if (found.is(Blocks.TRIPWIRE_HOOK) && found.getValue(HORIZONTAL_FACING) == facing.getOpposite()) {
                level.setBlock(pos, state.setValue(POWERED, stringPowered && !beingRemoved), 3);
                return;
            }
            if (!found.is(Blocks.TRIPWIRE)) {
                break;
            }
            stringPowered |= found.getValue(POWERED);
        }
        level.setBlock(pos, state.setValue(POWERED, false), 3);
    }
}
