/*
 * Shared fixture for the mod's tests. It loads the mod once per test class, then before each test
 * clears the static hub registry and builds a new server, overworld and player. Helpers place
 * blocks and fill their containers, then trigger the mod only through Fabric event invokers, as
 * the game would. placeFrame and placeHub chain those helpers while keeping the player's held
 * stack as the test set it. The query helpers search one large box, so each test can read
 * entities, labels and drops wherever they landed.
 */
package net.norvinia.storageitemframe;

import java.util.List;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.GlowItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.norvinia.storageitemframe.item.ModItems;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/** The mod loaded once as the host loads it; a fresh server, level and player per test. */
abstract class GameTestBase {
    static final InteractionHand HAND = InteractionHand.MAIN_HAND;
    /**
     * The box reaches from -100 to 100 on x and z and from -100 to 200 on y, which covers every
     * position the tests use (x up to 20, y around 64).
     */
    static final AABB WORLD = new AABB(-100, -100, -100, 100, 200, 100);

    MinecraftServer server;
    ServerLevel level;
    Player player;

    @BeforeAll
    static void loadMod() throws Exception {
        Launcher.launch();
    }

    @BeforeEach
    void freshLevel() {
        // The registry of active hubs is static and outlives each server, so clearing it first
        // keeps hubs from earlier tests out of the getActiveHubs assertions.
        StorageHubManager.getActiveHubs().clear();
        server = new MinecraftServer();
        level = server.overworld();
        player = new Player(level);
        level.addFreshEntity(player);
        // At z -3.5 the player stands north of blocks placed at z 0, the side whose face the frame
        // helpers click.
        player.setPos(0.5, 64, -3.5);
    }

    BlockPos place(int x, int y, int z, Block block) {
        BlockPos pos = new BlockPos(x, y, z);
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        return pos;
    }

    void fill(BlockPos pos, int slot, Item item, int count) {
        // Overwrites the slot outright. A container block must already stand at pos, or
        // getBlockEntity has nothing to fill.
        level.getBlockEntity(pos).setItem(slot, new ItemStack(item, count));
    }

    /**
     * Adds up every slot holding the item, so two slots of 40 give 80.
     */
    int count(BlockPos pos, Item item) {
        Container container = level.getBlockEntity(pos);
        int total = 0;
        for (int i = 0; i < container.getContainerSize(); i++) {
            if (container.getItem(i).is(item)) total += container.getItem(i).getCount();
        }
        return total;
    }

    /**
     * Returns the same stack the player now holds, so a test can watch its count shrink as
     * handlers take from it.
     */
    ItemStack hold(ItemStack stack) {
        player.setItemInHand(HAND, stack);
        return stack;
    }

    InteractionResult useBlock(BlockPos pos, Direction face) {
        return UseBlockCallback.EVENT.invoker().interact(player, level, HAND, new BlockHitResult(pos, face));
    }

    /** A Storage Item Frame placed on the north face of the block, as the player places it. */
    GlowItemFrame placeFrame(BlockPos pos) {
        // The held stack is saved and given back after the click, so placing a frame never
        // disturbs the stack a test is holding.
        ItemStack held = player.getMainHandItem();
        hold(ModItems.createStorageLabel());
        useBlock(pos, Direction.NORTH);
        hold(held);
        // Clicking the north face hangs the frame in the block north of pos. getFirst throws if
        // nothing was placed.
        return level.getEntitiesOfClass(GlowItemFrame.class, new AABB(pos.relative(Direction.NORTH)), f -> true).getFirst();
    }

    /** A frame showing a shulker box on a full barrel at x 10, with an empty shulker box block behind it. */
    BlockPos shulkerBoxBehindAFullBarrel() {
        BlockPos barrel = place(10, 64, 0, Blocks.BARREL);
        // The shulker box item in slot 0 sets the frame's item, and dirt fills the other 26 slots,
        // so the barrel has no room left. Anything stored must then reach the shulker box block
        // placed behind it at z 1.
        fill(barrel, 0, Items.SHULKER_BOX, 1);
        for (int i = 1; i < 27; i++) fill(barrel, i, Items.DIRT, 64);
        BlockPos shulkerBox = place(10, 64, 1, Blocks.SHULKER_BOX);
        placeFrame(barrel);
        return shulkerBox;
    }

    /** A Storage Hub placed on top of the block, then the lodestone that the game places; gives the hub's position. */
    BlockPos placeHub(BlockPos ground) {
        hold(ModItems.createStorageHub());
        useBlock(ground, Direction.UP);
        BlockPos hub = ground.relative(Direction.UP);
        // The hub item's use callback does not set the block itself, so the lodestone is set here.
        // Emptying the hand afterwards keeps the hub item from being used again by later clicks.
        level.setBlock(hub, Blocks.LODESTONE.defaultBlockState(), Block.UPDATE_ALL);
        hold(ItemStack.EMPTY);
        return hub;
    }

    <T extends Entity> List<T> all(Class<T> type) {
        return level.getEntitiesOfClass(type, WORLD, e -> true);
    }

    List<Display.TextDisplay> labels(String tag) {
        return level.getEntitiesOfClass(Display.TextDisplay.class, WORLD, t -> t.entityTags().contains(tag));
    }

    String label(GlowItemFrame frame) {
        // Text sits 0.4 below the frame, inside the half-block margin.
        return level.getEntitiesOfClass(Display.TextDisplay.class, frame.getBoundingBox().inflate(0.5),
                t -> t.entityTags().contains("StorageFrameText")).getFirst().getText().getString();
    }

    List<ItemStack> droppedItems() {
        return all(ItemEntity.class).stream().map(ItemEntity::getItem).toList();
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }
}
