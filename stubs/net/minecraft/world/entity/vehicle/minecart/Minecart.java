// Stand-in for Minecraft's Minecart, the plain rideable one.
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.world.level.Level;

public class Minecart extends AbstractMinecart {
    public Minecart(Level level) {
        super(level);
    }
}
