// Stand-in for Minecraft's LevelReader: a readable view of a level.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
