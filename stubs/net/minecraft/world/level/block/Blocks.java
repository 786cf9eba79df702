// Stand-in for Minecraft 26.1: the blocks that the mod, the example and the tests use.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block(false);
    public static final Block STONE = new Block(false);
    public static final Block LODESTONE = new Block(false);
    public static final Block BARREL = new Block(true);
    public static final Block SHORT_GRASS = new Block(false);
    public static final ShulkerBoxBlock SHULKER_BOX = new ShulkerBoxBlock();
    public static final ShulkerBoxBlock RED_SHULKER_BOX = new ShulkerBoxBlock();
    public static final ChestBlock CHEST = new ChestBlock();
    public static final ChestBlock TRAPPED_CHEST = new ChestBlock();
}
