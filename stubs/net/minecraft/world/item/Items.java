// Stand-in for Minecraft 26.1: the items that the mod, the example and the tests use.
package net.minecraft.world.item;

public final class Items {
    public static final Item GLOW_ITEM_FRAME = new Item(new Item.Properties());
    public static final Item LODESTONE = new Item(new Item.Properties());
    public static final Item COBBLESTONE = new Item(new Item.Properties());
    public static final Item DIRT = new Item(new Item.Properties());
    public static final Item SHULKER_BOX = new Item(new Item.Properties().stacksTo(1)) {
        @Override
        public boolean canFitInsideContainerItems() {
            return false;
        }
    };
    public static final Item DIAMOND_PICKAXE = new Item(new Item.Properties().stacksTo(1));
}
