// Stand-in for Minecraft 26.1: a shulker box of any colour.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;

public class ShulkerBoxBlock extends Block {
    public ShulkerBoxBlock() {
        super(true);
    }

    @Override
    public BlockEntity newBlockEntity() {
        return new ShulkerBoxBlockEntity();
    }
}
