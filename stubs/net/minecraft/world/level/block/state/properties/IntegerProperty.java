// Stand-in for Minecraft's IntegerProperty.
package net.minecraft.world.level.block.state.properties;

public final class IntegerProperty extends Property<Integer> {
    public IntegerProperty() {
        // No min or max bound, unlike Minecraft's.
        super(0);
    }
}
