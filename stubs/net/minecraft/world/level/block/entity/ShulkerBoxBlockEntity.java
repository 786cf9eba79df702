// Stand-in for Minecraft 26.1: a shulker box's 27 slots, which take no item that may not go inside a container item.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;

public class ShulkerBoxBlockEntity extends BlockEntity implements WorldlyContainer {
    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction direction) {
        return stack.getItem().canFitInsideContainerItems();
    }
}
