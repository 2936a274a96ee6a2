// Stand-in for Minecraft's HopperBlockEntity: it takes an item entity that reaches it.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;

public class HopperBlockEntity implements Container {
    /** Takes the whole item entity into the container and answers true. */
    public static boolean addItem(Container container, ItemEntity item) {
        item.discard();
        return true;
    }
}
