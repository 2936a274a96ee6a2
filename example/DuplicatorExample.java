// Example: builds tripwire-hook duplicators in a stand-in server level (stubs/), runs minecarts over them,
// lets a hopper try the dropped hook, ticks and stops the server, and prints what the mod did.

import static net.minecraft.core.Direction.EAST;
import static net.minecraft.core.Direction.WEST;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.OPEN;

import com.example.Tripwireduper;
import com.example.logic.TripwireStructureValidator;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.minecart.Minecart;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class DuplicatorExample {

    /**
     * A hook facing east with stone behind it, string, and a hook facing back from {@code length} blocks
     * east with air behind it; the door, if asked for, stands beside the stone.
     */
    static void buildDuplicator(Level level, BlockPos hook, int length, boolean withDoor) {
        // The stone is the block behind the east-facing hook; DuplicatorRulesTest expects the
        // structure to be invalid once it is air.
        level.setBlock(hook.relative(WEST), Blocks.STONE.defaultBlockState(), 3);
        if (withDoor) {
            // For hook (0, 64, 0) the stone is at (-1, 64, 0) and the door at (-1, 64, 1), just
            // south of it.
            level.setBlock(doorOf(hook), Blocks.OAK_DOOR.defaultBlockState(), 3);
        }
        BlockState hookState = Blocks.TRIPWIRE_HOOK.defaultBlockState();
        level.setBlock(hook, hookState.setValue(HORIZONTAL_FACING, EAST), 3);
        // String fills offsets 1 to length - 1, so length 4 puts string at x 1, 2 and 3 and the
        // far hook at x 4.
        for (int i = 1; i < length; i++) {
            level.setBlock(hook.relative(EAST, i), Blocks.TRIPWIRE.defaultBlockState(), 3);
        }
        // Nothing is placed east of the far hook, so the block behind it reads as air from
        // getBlockState.
        level.setBlock(hook.relative(EAST, length), hookState.setValue(HORIZONTAL_FACING, WEST), 3);
    }

    static BlockPos doorOf(BlockPos hook) {
        return hook.offset(-1, 0, 1);
    }

    /** A minecart rolls onto the string, then on and away. */
    static void runMinecart(ServerLevel level, BlockPos string) {
        Minecart minecart = new Minecart(level);
        minecart.setPos(string.getX() + 0.5, string.getY(), string.getZ() + 0.5);
        level.addFreshEntity(minecart);
        // Nothing moves entities in this level, so the string's entityInside is called by hand as
        // if the cart had entered its block.
        level.getBlockState(string).entityInside(level, string, minecart, null, true);
        minecart.setPos(string.getX() + 100.5, string.getY(), string.getZ() + 0.5);
    }

    /**
     * Each tickServer adds one to game time and then fires the end-of-tick event, where the
     * tracker's cleanup runs.
     */
    static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    public static void main(String[] args) {
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        BlockPos valid = new BlockPos(0, 64, 0);
        BlockPos broken = new BlockPos(0, 64, 8);
        buildDuplicator(level, valid, 4, true);
        buildDuplicator(level, broken, 4, false);
        BlockPos validKey = TripwireStructureValidator.getStructureKey(level, valid, EAST);
        BlockPos brokenKey = TripwireStructureValidator.getStructureKey(level, broken, EAST);
        // Building placed the door at tick 0, which LevelMixin recorded; 20 ticks put that record
        // outside the 10-tick door window, so TripwireduperTest expects the next run to arm the
        // structure without a drop.
        tick(server, 20);

        runMinecart(level, valid.relative(EAST, 2));
        System.out.println("Minecart over the duplicator at " + valid + ": activation recorded "
                + Tripwireduper.TRACKER.hasRecentMinecartActivation(level, validKey)
                + ", structure " + Tripwireduper.TRACKER.getState(validKey));
        runMinecart(level, broken.relative(EAST, 2));
        System.out.println("Minecart over the duplicator at " + broken + ", which has no door: activation recorded "
                + Tripwireduper.TRACKER.hasRecentMinecartActivation(level, brokenKey)
                + ", structure " + Tripwireduper.TRACKER.getState(brokenKey));
        BlockPos farHook = valid.relative(EAST, 4);
        System.out.println("Hook at " + farHook + ", with air behind it, survives: "
                + level.getBlockState(farHook).canSurvive(level, farHook));

        server.tickServer();
        // Opening the door goes through setBlock, so LevelMixin records a change at tick 21, in
        // time for the run below.
        level.setBlock(doorOf(valid), level.getBlockState(doorOf(valid)).setValue(OPEN, true), 3);
        runMinecart(level, valid.relative(EAST, 2));
        System.out.println("Door opened and a minecart run over the string at tick " + level.getGameTime() + ":");
        // getEntitiesOfClass returns a new list, so a hopper discarding the item inside the loop
        // does not disturb the iteration.
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, new AABB(valid).inflate(10))) {
            System.out.println("  dropped " + (item.getItem().is(Items.TRIPWIRE_HOOK) ? "a tripwire hook" : "an item")
                    + " at " + item.position()
                    + ", motion " + item.getDeltaMovement() + ", pickup delay " + item.getPickUpDelay());
            // HopperMixin makes the hopper refuse a freshly dropped hook, so false is expected
            // here.
            System.out.println("  a hopper takes it at once: " + HopperBlockEntity.addItem(new HopperBlockEntity(), item));
            // Twenty ticks reach the 20-tick pickup delay the drop is given, so the next try is
            // expected to succeed.
            tick(server, 20);
            System.out.println("  20 ticks later, at tick " + level.getGameTime() + ", a hopper takes it: "
                    + HopperBlockEntity.addItem(new HopperBlockEntity(), item));
        }

        server.tickServer();
        System.out.println("Server ticked: structure " + Tripwireduper.TRACKER.getState(validKey));
        // Stopping fires SERVER_STOPPED, which clears the tracker, so the structure is expected to
        // read IDLE afterwards.
        server.stopServer();
        System.out.println("Server stopped: structure " + Tripwireduper.TRACKER.getState(validKey));
    }
}
