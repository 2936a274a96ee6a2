// Stand-in for Minecraft's Property: a block state property and the value a block's default state holds.
package net.minecraft.world.level.block.state.properties;

public abstract class Property<T extends Comparable<T>> {
    public final T initial;

    protected Property(T initial) {
        this.initial = initial;
    }
}
