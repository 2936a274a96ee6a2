// Stand-in for Minecraft's BooleanProperty.
package net.minecraft.world.level.block.state.properties;

public final class BooleanProperty extends Property<Boolean> {
    public BooleanProperty() {
        // The false passed here is this stub's default value, which Minecraft's property does not
        // hold.
        super(false);
    }
}
