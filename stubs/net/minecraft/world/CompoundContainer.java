// Stand-in for Minecraft 26.1: two containers as one, as for a double chest.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft's, canPlaceItem here ignores both halves.
 */
public record CompoundContainer(Container first, Container second) implements Container {
    @Override
    public int getContainerSize() {
        return first.getContainerSize() + second.getContainerSize();
    }

    @Override
    public ItemStack getItem(int slot) {
        int firstSize = first.getContainerSize();
        return slot < firstSize ? first.getItem(slot) : second.getItem(slot - firstSize);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        int firstSize = first.getContainerSize();
        if (slot < firstSize) first.setItem(slot, stack);
        else second.setItem(slot - firstSize, stack);
    }

    @Override
    public void setChanged() {
        first.setChanged();
        second.setChanged();
    }
}
