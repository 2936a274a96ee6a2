// Stand-in for Minecraft's BlockStateProperties: the properties this mod reads.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    /**
     * These carry no name or allowed values, unlike Minecraft's properties.
     */
    public static final BooleanProperty POWERED = new BooleanProperty();
    public static final BooleanProperty LIT = new BooleanProperty();
    public static final BooleanProperty OPEN = new BooleanProperty();
    public static final IntegerProperty POWER = new IntegerProperty();
    public static final EnumProperty<Direction> HORIZONTAL_FACING = new EnumProperty<>(Direction.NORTH);

    private BlockStateProperties() {}
}
