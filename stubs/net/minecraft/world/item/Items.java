// Stand-in for Minecraft's Items: the item this mod drops.
package net.minecraft.world.item;

public final class Items {
    public static final Item TRIPWIRE_HOOK = new Item();

    private Items() {}
}
