/*
 * Drives minecarts, doors, hoppers and server ticks through one duplicator at HOOK and checks what
 * the shared tracker records and what drops. The server's tickServer and stopServer fire the
 * events Tripwireduper listens on, so cleanup and clearing run as they would in play. Each test
 * starts at tick 20 with the tracker cleared and the structure key read from the near hook.
 */
import static com.example.logic.TripwireStateTracker.StructureState.ARMED;
import static com.example.logic.TripwireStateTracker.StructureState.IDLE;
import static com.example.logic.TripwireStateTracker.StructureState.TRIGGERED;
import static net.minecraft.core.Direction.EAST;
import static net.minecraft.core.Direction.WEST;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.OPEN;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.example.Tripwireduper;
import com.example.logic.TripwireStateTracker;
import com.example.logic.TripwireStructureValidator;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TripWireHookBlock;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod's jobs, through the mixins as the stand-in loader applies them to the stand-in game. */
class TripwireduperTest {
    private static final TripwireStateTracker TRACKER = Tripwireduper.TRACKER;
    private static final BlockPos HOOK = new BlockPos(0, 64, 0);
    private static final BlockPos STRING = HOOK.relative(EAST, 2);
    private static final BlockPos FAR_HOOK = HOOK.relative(EAST, 4);
    private static final BlockPos DOOR = DuplicatorExample.doorOf(HOOK);

    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level = server.overworld();
    private BlockPos key;

    @BeforeEach
    void buildDuplicatorWithAnOldDoor() {
        // The tracker is static and outlives each test instance, so without this earlier tests'
        // records would leak in.
        TRACKER.clear();
        DuplicatorExample.buildDuplicator(level, HOOK, 4, true);
        key = TripwireStructureValidator.getStructureKey(level, HOOK, EAST);
        // Game time goes from 0 to 20, past the 10-tick window for the door placed during the
        // build.
        DuplicatorExample.tick(server, 20);
    }

    private void openDoor() {
        level.setBlock(DOOR, level.getBlockState(DOOR).setValue(OPEN, true), 3);
    }

    private List<ItemEntity> droppedItems() {
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(HOOK).inflate(10));
    }

    @Test
    void minecartOnTheStringRecordsAnActivationAndOtherEntitiesDoNot() {
        ItemEntity item = new ItemEntity(level, 2.5, 64, 0.5, new ItemStack(Items.TRIPWIRE_HOOK));
        // An item entity entering the string is expected to record no activation; only the
        // minecart below does.
        level.getBlockState(STRING).entityInside(level, STRING, item, null, true);
        assertFalse(TRACKER.hasRecentMinecartActivation(level, key));

        DuplicatorExample.runMinecart(level, STRING);
        assertTrue(TRACKER.hasRecentMinecartActivation(level, key));
    }

    @Test
    void hookWithAirBehindSurvivesInAValidDuplicatorOnly() {
        assertTrue(level.getBlockState(FAR_HOOK).canSurvive(level, FAR_HOOK));

        // With the door gone the structure is invalid, and the hook with air behind it is expected
        // not to survive.
        level.setBlock(DOOR, Blocks.AIR.defaultBlockState(), 3);
        assertFalse(level.getBlockState(FAR_HOOK).canSurvive(level, FAR_HOOK));
    }

    @Test
    void armedStructureWithBrokenStringResetsAtTheNextHookUpdate() {
        DuplicatorExample.runMinecart(level, STRING);
        assertEquals(ARMED, TRACKER.getState(key));

        level.setBlock(STRING, Blocks.AIR.defaultBlockState(), 3);
        // Level.setBlock here only stores the state, so the hook's recalculation is run by hand as
        // the next hook update.
        TripWireHookBlock.calculateState(level, HOOK, level.getBlockState(HOOK), false, true, 0, null);
        assertEquals(IDLE, TRACKER.getState(key));
    }

    @Test
    void openDoorAndMinecartDropOneHookThenNoneInsideTheCooldown() {
        openDoor();
        DuplicatorExample.runMinecart(level, STRING);
        List<ItemEntity> items = droppedItems();
        assertEquals(1, items.size());
        ItemEntity item = items.get(0);
        assertTrue(item.getItem().is(Items.TRIPWIRE_HOOK));
        // The string first recalculates the far hook, which faces west.
        assertEquals(List.of(3.75, 64.25, 0.5), List.of(item.position().x, item.position().y, item.position().z));
        // Motion x of -0.15 points west, the way the far hook faces, and position x 3.75 lies just
        // west of its block at x 4.
        assertEquals(List.of(-0.15, 0.15, 0.0),
                List.of(item.getDeltaMovement().x, item.getDeltaMovement().y, item.getDeltaMovement().z));
        assertEquals(20, item.getPickUpDelay());
        assertEquals(TRIGGERED, TRACKER.getState(key));

        // The drop was at tick 20; at tick 21 the cooldown still blocks, and four more ticks reach
        // tick 25, five after the drop, when a second hook is expected while the door record from
        // tick 20 is still inside its 10 ticks.
        server.tickServer();
        DuplicatorExample.runMinecart(level, STRING);
        assertEquals(1, droppedItems().size());

        DuplicatorExample.tick(server, 4);
        DuplicatorExample.runMinecart(level, STRING);
        assertEquals(2, droppedItems().size());
    }

    @Test
    void doorChangedMoreThanTenTicksAgoDropsNothing() {
        openDoor();
        // The door changed at tick 20 and the run happens at tick 31, one tick past the window.
        DuplicatorExample.tick(server, 11);
        DuplicatorExample.runMinecart(level, STRING);
        assertEquals(List.of(), droppedItems());
    }

    @Test
    void onlyRealDoorChangesAreRecorded() {
        BlockPos base = HOOK.relative(WEST);
        // Setting the door to the state it already has makes setBlock report no change, and stone
        // is no door, so neither is recorded.
        level.setBlock(DOOR, level.getBlockState(DOOR), 3);
        level.setBlock(base.offset(0, 1, 0), Blocks.STONE.defaultBlockState(), 3);
        assertFalse(TRACKER.hasRecentDoorInteraction(level, base, base));

        openDoor();
        assertTrue(TRACKER.hasRecentDoorInteraction(level, base, base));
    }

    @Test
    void hopperTakesADuplicatedHookAfterTwentyTicksAndOtherItemsAtOnce() {
        HopperBlockEntity hopper = new HopperBlockEntity();
        // A hook that was never duplicated is taken at once.
        assertTrue(HopperBlockEntity.addItem(hopper, new ItemEntity(level, 0, 64, 0, new ItemStack(Items.TRIPWIRE_HOOK))));

        openDoor();
        DuplicatorExample.runMinecart(level, STRING);
        ItemEntity hook = droppedItems().get(0);
        // The drop happens at tick 20; at tick 39 the hopper is refused, and at tick 40 it takes
        // the hook and the entity is gone.
        DuplicatorExample.tick(server, 19);
        assertFalse(HopperBlockEntity.addItem(hopper, hook));
        server.tickServer();
        assertTrue(HopperBlockEntity.addItem(hopper, hook));
        assertFalse(hook.isAlive());
    }

    @Test
    void serverTicksDropStructuresInUnloadedChunksAndStoppingDropsAll() {
        DuplicatorExample.runMinecart(level, STRING);
        // No block was ever set in this chunk, so the level reports it unloaded; the entry is
        // armed directly without any structure.
        BlockPos unloaded = new BlockPos(1000, 64, 1000);
        TRACKER.armStructure(unloaded);

        // The cleanup at the end of this tick is expected to drop the unloaded entry and keep the
        // built one.
        server.tickServer();
        assertEquals(IDLE, TRACKER.getState(unloaded));
        assertEquals(ARMED, TRACKER.getState(key));

        server.stopServer();
        assertEquals(IDLE, TRACKER.getState(key));
    }
}
