// Stand-in for Minecraft 26.1: the block entity of a barrel or chest, holding 27 slots; changes mark it unsaved.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/**
 * Minecraft's BlockEntity is not a Container.
 */
public class BlockEntity extends SimpleContainer {
    private boolean unsaved;

    public BlockEntity() {
        super(27);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        super.setItem(slot, stack);
        setChanged();
    }

    @Override
    public void setChanged() {
        unsaved = true;
    }

    /** What a chunk save does: true, and the mark cleared, when the slots changed since the last save. */
    public boolean tryMarkSaved() {
        boolean wasUnsaved = unsaved;
        unsaved = false;
        return wasUnsaved;
    }
}
