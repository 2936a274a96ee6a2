// Stand-in for Minecraft's AbstractMinecart.
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Empty here, with none of Minecraft's minecart movement.
 */
public abstract class AbstractMinecart extends Entity {
    protected AbstractMinecart(Level level) {
        super(level);
    }
}
