// Stand-in for Minecraft 26.1: an item frame hanging in a block, flat on the face behind it.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ItemFrame extends Entity {
    private final Direction direction;
    private boolean fixed;
    private ItemStack item = ItemStack.EMPTY;

    /** Its position is the middle of the face behind it, 1/32 block out from that face. */
    protected ItemFrame(Level level, BlockPos pos, Direction direction) {
        super(level);
        this.direction = direction;
        double out = 0.5 - 1.0 / 32;
        setPos(pos.getX() + 0.5 - direction.getStepX() * out, pos.getY() + 0.5 - direction.getStepY() * out,
                pos.getZ() + 0.5 - direction.getStepZ() * out);
    }

    public Direction getDirection() {
        return direction;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }

    /** A fixed frame always stays; another needs an empty block and no other frame on its spot. */
    public boolean survives() {
        // The block behind is never checked; Minecraft needs it solid.
        return fixed || level.getBlockState(blockPosition()).canBeReplaced()
                && level.getEntitiesOfClass(ItemFrame.class, getBoundingBox(), f -> f != this).isEmpty();
    }

    /** 0.75 x 0.75 across the face, 1/16 thick. */
    @Override
    public AABB getBoundingBox() {
        double x = direction.getStepX() != 0 ? 1.0 / 32 : 0.375;
        double y = direction.getStepY() != 0 ? 1.0 / 32 : 0.375;
        double z = direction.getStepZ() != 0 ? 1.0 / 32 : 0.375;
        return super.getBoundingBox().inflate(x, y, z);
    }
}
