// Stand-in for Minecraft's Level: holds blocks, entities and game time, and knows which chunks are
// loaded (those a block was set in).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;

public class Level implements LevelReader {
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Set<Long> loadedChunks = new HashSet<>();
    private final List<Entity> entities = new ArrayList<>();
    private final boolean isClientSide;
    protected long gameTime;

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /** Answers whether the block state changed. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        loadedChunks.add(chunkOf(pos));
        // Only stores the state here; Minecraft also checks build height and sends neighbour
        // updates, using the flags this stub ignores.
        return !state.equals(blocks.put(pos, state));
    }

    public boolean hasChunkAt(BlockPos pos) {
        return loadedChunks.contains(chunkOf(pos));
    }

    private static long chunkOf(BlockPos pos) {
        return ((long) (pos.getX() >> 4) << 32) | ((pos.getZ() >> 4) & 0xFFFFFFFFL);
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        // Tests the entity's position against the box, where Minecraft tests its bounding box.
        return entities.stream()
                .filter(entity -> entity.isAlive() && type.isInstance(entity) && box.contains(entity.position()))
                .map(type::cast)
                .toList();
    }

    /** A powered wire gives its power, a lit torch 15. */
    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction direction : Direction.values()) {
            BlockState state = getBlockState(pos.relative(direction));
            if (state.hasProperty(BlockStateProperties.POWER)) {
                best = Math.max(best, state.getValue(BlockStateProperties.POWER));
            } else if (state.hasProperty(BlockStateProperties.LIT) && state.getValue(BlockStateProperties.LIT)) {
                best = 15;
            }
        }
        return best;
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        return getBestNeighborSignal(pos) > 0;
    }
}
