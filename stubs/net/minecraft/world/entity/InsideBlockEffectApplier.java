// Stand-in for Minecraft's InsideBlockEffectApplier, which this mod passes on unread.
package net.minecraft.world.entity;

public interface InsideBlockEffectApplier {
}
