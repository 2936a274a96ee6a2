// Stand-in for Minecraft's ServerLevel: a server-side level that ticks its blocks.
package net.minecraft.server.level;

import java.util.Map;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel() {
        super(false);
    }

    public void tick() {
        gameTime++;
        Map.copyOf(blocks).forEach((pos, state) -> state.getBlock().tick(state, this, pos));
    }
}
