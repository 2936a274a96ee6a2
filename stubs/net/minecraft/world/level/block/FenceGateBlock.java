// Stand-in for Minecraft's FenceGateBlock: a fence gate that opens and can be powered.
package net.minecraft.world.level.block;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.OPEN;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.POWERED;

public class FenceGateBlock extends Block {
    public FenceGateBlock() {
        super(false, OPEN, POWERED);
    }
}
