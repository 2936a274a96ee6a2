// Stand-in for Minecraft's Blocks: the blocks this mod and its example use.
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.LIT;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.POWER;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.POWERED;

public final class Blocks {
    public static final Block AIR = new Block(false);
    public static final Block STONE = new Block(true);
    public static final Block TRIPWIRE = new TripWireBlock();
    public static final Block TRIPWIRE_HOOK = new TripWireHookBlock();
    public static final Block OAK_DOOR = new DoorBlock();
    /**
     * Each block from here down is a plain Block with one property, unlike Minecraft, where each
     * has its own block class with more properties.
     */
    public static final Block POWERED_RAIL = new Block(false, POWERED);
    public static final Block REDSTONE_WIRE = new Block(false, POWER);
    public static final Block REPEATER = new Block(false, POWERED);
    public static final Block COMPARATOR = new Block(false, POWERED);
    public static final Block OBSERVER = new Block(false, POWERED);
    public static final Block REDSTONE_TORCH = new Block(false, LIT);
    public static final Block REDSTONE_WALL_TORCH = new Block(false, LIT);

    private Blocks() {}
}
