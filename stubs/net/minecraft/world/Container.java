// Stand-in for Minecraft 26.1: slots of item stacks; getItem gives the live stack in the slot.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /** Marks the slots as changed after a stack in them was changed in place. */
    void setChanged();

    /** Whether the slot may hold the stack; any slot may unless the container has rules. */
    default boolean canPlaceItem(int slot, ItemStack stack) {
        return true;
    }
}
