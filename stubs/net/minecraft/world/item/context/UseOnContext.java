// Stand-in for Minecraft 26.1: an item used on a block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Holds no player, hand or hit result, unlike Minecraft's.
 */
public record UseOnContext(Level level, BlockPos clickedPos, Direction clickedFace, ItemStack itemInHand) {
    public Level getLevel() {
        return level;
    }

    public BlockPos getClickedPos() {
        return clickedPos;
    }

    public Direction getClickedFace() {
        return clickedFace;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }
}
