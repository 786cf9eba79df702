// Stand-in for Minecraft 26.1: an item stack lying in the level.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ItemEntity extends Entity {
    private ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }

    /** 0.25 block across, standing on its position. */
    @Override
    public AABB getBoundingBox() {
        return new AABB(getX() - 0.125, getY(), getZ() - 0.125, getX() + 0.125, getY() + 0.25, getZ() + 0.125);
    }
}
