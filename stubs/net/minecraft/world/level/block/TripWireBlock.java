// Stand-in for Minecraft's TripWireBlock: an entity inside the string powers it, and it lets go at the
// first tick with nobody on it; each change recalculates the hooks the string runs to.
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.POWERED;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class TripWireBlock extends Block {
    /**
     * Only POWERED here, while Minecraft's tripwire also has attached, disarmed and four side
     * properties.
     */
    public TripWireBlock() {
        super(false, POWERED);
    }

    @Override
    public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
                             InsideBlockEffectApplier effectApplier, boolean precise) {
        // Sets POWERED at once and schedules no tick, unlike Minecraft, where a pressed tripwire
        // also schedules its own recheck; here tick runs only if something else calls it.
        if (!level.isClientSide() && !state.getValue(POWERED)) {
            setPowered(level, pos, state, true);
        }
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos) {
        if (state.getValue(POWERED) && level.getEntitiesOfClass(Entity.class, new AABB(pos)).isEmpty()) {
            setPowered(level, pos, state, false);
        }
    }

    private static void setPowered(Level level, BlockPos pos, BlockState state, boolean powered) {
        BlockState changed = state.setValue(POWERED, powered);
        level.setBlock(pos, changed, 3);
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            for (int i = 1; i <= TripWireHookBlock.MAX_LENGTH; i++) {
                BlockPos at = pos.relative(direction, i);
                BlockState found = level.getBlockState(at);
                if (found.is(Blocks.TRIPWIRE_HOOK) && found.getValue(HORIZONTAL_FACING) == direction.getOpposite()) {
                    TripWireHookBlock.calculateState(level, at, found, false, true, i, changed);
                }
                if (!found.is(Blocks.TRIPWIRE)) {
                    break;
                }
            }
        }
    }
}
