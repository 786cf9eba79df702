// Stand-in for Minecraft 26.1: a block type, with or without a 27-slot block entity.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    /** Block-change flags: tell the neighbours and send the change to clients. */
    public static final int UPDATE_ALL = 3;

    private final boolean hasBlockEntity;

    public Block(boolean hasBlockEntity) {
        this.hasBlockEntity = hasBlockEntity;
    }

    public BlockState defaultBlockState() {
        // New each call; Minecraft reuses one instance.
        return new BlockState(this, Map.of());
    }

    /** Its block entity when placed, or null. */
    public BlockEntity newBlockEntity() {
        return hasBlockEntity ? new BlockEntity() : null;
    }
}
