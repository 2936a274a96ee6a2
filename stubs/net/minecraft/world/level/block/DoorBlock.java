// Stand-in for Minecraft's DoorBlock: a door that opens and can be powered.
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.OPEN;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.POWERED;

public class DoorBlock extends Block {
    public DoorBlock() {
        super(false, OPEN, POWERED);
    }
}
