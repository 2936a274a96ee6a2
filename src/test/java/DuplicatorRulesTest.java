/*
 * Checks the validator and the tracker's edge detection and time windows by calling them directly
 * on a bare ServerLevel that is ticked without any server, so no end-of-tick cleanup runs. Each
 * structure comes from DuplicatorExample.buildDuplicator on its own z row, ten blocks from the
 * next, and tickTo moves game time forward for the window checks.
 */
import static net.minecraft.core.Direction.EAST;
import static net.minecraft.core.Direction.UP;
import static net.minecraft.core.Direction.WEST;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.example.logic.TripwireStateTracker;
import com.example.logic.TripwireStructureValidator;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The structure and timing rules the jobs rest on. */
class DuplicatorRulesTest {
    private final ServerLevel level = new ServerLevel();

    private boolean valid(BlockPos hook) {
        return TripwireStructureValidator.validateFullStructure(level, hook, EAST);
    }

    @Test
    void validatorWantsFacingHooksAtMostEightApartASolidBaseAndADoor() {
        BlockPos hook = new BlockPos(0, 64, 0);
        DuplicatorExample.buildDuplicator(level, hook, 4, true);
        assertTrue(valid(hook));
        // The same blocks fail when validated from the near hook toward UP instead of EAST.
        assertFalse(TripwireStructureValidator.validateFullStructure(level, hook, UP));

        BlockPos eightApart = new BlockPos(0, 64, 10);
        // Length 8 puts the hooks at x 0 and x 8, the widest span accepted; length 9 is expected
        // to be rejected.
        DuplicatorExample.buildDuplicator(level, eightApart, 8, true);
        assertTrue(valid(eightApart));
        BlockPos nineApart = new BlockPos(0, 64, 20);
        DuplicatorExample.buildDuplicator(level, nineApart, 9, true);
        assertFalse(valid(nineApart));

        BlockPos partnerTurned = new BlockPos(0, 64, 30);
        DuplicatorExample.buildDuplicator(level, partnerTurned, 4, true);
        BlockPos partner = partnerTurned.relative(EAST, 4);
        // Turning the far hook east, the same way the near one faces, is expected to break the
        // pair.
        level.setBlock(partner, level.getBlockState(partner).setValue(HORIZONTAL_FACING, EAST), 3);
        assertFalse(valid(partnerTurned));

        BlockPos noSolidBase = new BlockPos(0, 64, 40);
        DuplicatorExample.buildDuplicator(level, noSolidBase, 4, true);
        level.setBlock(noSolidBase.relative(WEST), Blocks.AIR.defaultBlockState(), 3);
        assertFalse(valid(noSolidBase));

        BlockPos noDoor = new BlockPos(0, 64, 50);
        DuplicatorExample.buildDuplicator(level, noDoor, 4, false);
        assertFalse(valid(noDoor));
    }

    @Test
    void onlyARisingPowerEdgeCounts() {
        TripwireStateTracker tracker = new TripwireStateTracker();
        BlockPos key = new BlockPos(0, 64, 0);
        // The first powered reading counts, a repeat while powered does not, nor does a drop to
        // unpowered, and power returning counts again.
        assertEquals(List.of(true, false, false, true), List.of(
                tracker.detectRedstoneEdge(key, true), tracker.detectRedstoneEdge(key, true),
                tracker.detectRedstoneEdge(key, false), tracker.detectRedstoneEdge(key, true)));
        // After arming, a powered reading is expected to count even though the last reading was
        // already powered.
        tracker.armStructure(key);
        assertTrue(tracker.detectRedstoneEdge(key, true));
    }

    @Test
    void cooldownActivationAndDoorWindowsEndWhereTheirCommentsSay() {
        TripwireStateTracker tracker = new TripwireStateTracker();
        BlockPos key = new BlockPos(0, 64, 0);
        // All three records are made at tick 100, so each pair below is the last tick inside a
        // window and the first past it: activation lasts 2 ticks, the duplication cooldown 5 and
        // the door window 10.
        tickTo(100);
        tracker.recordDuplication(level, key);
        tracker.recordMinecartActivation(level, key);
        tracker.recordDoorInteraction(key, 100);

        tickTo(102);
        assertTrue(tracker.hasRecentMinecartActivation(level, key));
        tickTo(103);
        assertFalse(tracker.hasRecentMinecartActivation(level, key));
        tickTo(104);
        assertFalse(tracker.canDuplicate(level, key));
        tickTo(105);
        assertTrue(tracker.canDuplicate(level, key));
        tickTo(110);
        assertTrue(tracker.hasRecentDoorInteraction(level, key, key));
        tickTo(111);
        assertFalse(tracker.hasRecentDoorInteraction(level, key, key));
    }

    /**
     * Each level.tick adds one to game time, so the loop stops exactly at the target tick.
     */
    private void tickTo(long gameTime) {
        while (level.getGameTime() < gameTime) {
            level.tick();
        }
    }
}
