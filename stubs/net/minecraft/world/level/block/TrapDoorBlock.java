// Stand-in for Minecraft's TrapDoorBlock: a trapdoor that opens and can be powered.
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.OPEN;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.POWERED;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock() {
        super(false, OPEN, POWERED);
    }
}
