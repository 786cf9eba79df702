// Stand-in for Minecraft 26.1: the block entity of a barrel, chest or shulker box, holding 27 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.SimpleContainer;

public class BlockEntity extends SimpleContainer {
    public BlockEntity() {
        super(27);
    }
}
