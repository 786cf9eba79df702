// Stand-in for Minecraft 26.1: a container with rules for what goes in through each face (any face when null).
package net.minecraft.world;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

public interface WorldlyContainer extends Container {
    boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction direction);
}
