/*
 * Loads the mod, then drives it the way play would, by firing the Fabric event invokers for each
 * player action and printing what changed. Two barrels stand in a row along z, and only the back
 * one holds items. The scene runs in a fixed order: hang a frame on the front barrel, store and
 * pull through it, then place a hub and feed it with a dropped item and a left-click. The frame
 * from the first step is reused to read its label after each action.
 */
package net.norvinia.storageitemframe.example;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.loader.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.decoration.GlowItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.norvinia.storageitemframe.item.ModItems;

/** Does the host's part on the stand-in: loads the mod through fabric.mod.json and plays a short scene. */
public class Example {
    public static void main(String[] args) throws Exception {
        // Must run before any invoker() call below, since the mod's handlers are only reached once
        // the mod is loaded.
        Launcher.launch();

        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        BlockPos front = new BlockPos(0, 64, 0);
        BlockPos back = new BlockPos(0, 64, 1);
        level.setBlock(front, Blocks.BARREL.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(back, Blocks.BARREL.defaultBlockState(), Block.UPDATE_ALL);
        // The 20 cobblestone sit in the back barrel and the front barrel is empty, so the frame
        // picks up its item and count (20x) from the barrel behind the one it hangs on.
        level.getBlockEntity(back).setItem(0, new ItemStack(Items.COBBLESTONE, 20));
        Player player = new Player(level);
        // At z -2.5 the player stands north of the front barrel at z 0, on the side of the face
        // that is clicked next.
        player.setPos(0.5, 64, -2.5);
        InteractionHand hand = InteractionHand.MAIN_HAND;

        player.setItemInHand(hand, ModItems.createStorageLabel());
        UseBlockCallback.EVENT.invoker().interact(player, level, hand, new BlockHitResult(front, Direction.NORTH));
        // A box built from one BlockPos covers just the block north of the barrel, where the frame
        // hangs; getFirst throws if no frame was placed.
        GlowItemFrame frame = level.getEntitiesOfClass(GlowItemFrame.class, new AABB(front.relative(Direction.NORTH)), f -> true).getFirst();
        System.out.println("Placed a Storage Item Frame on the front barrel: shows cobblestone " + frame.getItem().is(Items.COBBLESTONE) + ", label " + label(level, frame));

        player.setItemInHand(hand, new ItemStack(Items.COBBLESTONE, 64));
        player.setShiftKeyDown(true);
        // The hit result is passed as null. Sneaking stores the whole held stack, so the label
        // should go from 20x to 84x and the hand should be left empty.
        AttackEntityCallback.EVENT.invoker().interact(player, level, hand, frame, null);
        System.out.println("Sneak left-click with 64 cobblestone: label " + label(level, frame) + ", left in hand " + player.getMainHandItem().getCount());

        player.setShiftKeyDown(false);
        // Without sneaking, a right-click pulls a single item. The inventory should hold 1
        // cobblestone and the label should drop to 83x.
        UseEntityCallback.EVENT.invoker().interact(player, level, hand, frame, null);
        System.out.println("Right-click: cobblestone in inventory " + player.getInventory().countItem(Items.COBBLESTONE) + ", label " + label(level, frame));

        BlockPos ground = new BlockPos(3, 63, 0);
        BlockPos hub = ground.relative(Direction.UP);
        level.setBlock(ground, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        player.setItemInHand(hand, ModItems.createStorageHub());
        // The hub goes on top of the stone at y 63, so its spot is y 64. The callback only records
        // the hub and leaves the block to normal placement, so the next line sets the lodestone
        // itself.
        UseBlockCallback.EVENT.invoker().interact(player, level, hand, new BlockHitResult(ground, Direction.UP));
        level.setBlock(hub, Blocks.LODESTONE.defaultBlockState(), Block.UPDATE_ALL);
        // The hub's label carries the tag StorageHubText and floats above the hub, so a box grown
        // by 1.5 blocks finds it.
        System.out.println("Placed a Storage Hub at " + hub + ": label " + level.getEntitiesOfClass(Display.TextDisplay.class,
                new AABB(hub).inflate(1.5), t -> t.entityTags().contains("StorageHubText")).getFirst().getText().getString());

        // The item is dropped on the centre of the hub's top face. Within the ten ticks it should
        // be sorted into the frame showing cobblestone: the entity is removed, so "item on the
        // hub" prints false, and the label should reach 88x.
        ItemEntity dropped = new ItemEntity(level, 3.5, 65, 0.5, new ItemStack(Items.COBBLESTONE, 5));
        level.addFreshEntity(dropped);
        for (int i = 0; i < 10; i++) server.tickServer();
        System.out.println("Dropped 5 cobblestone on the hub, 10 ticks later: item on the hub " + !dropped.isRemoved() + ", label " + label(level, frame));

        player.setItemInHand(hand, new ItemStack(Items.DIRT, 3));
        // No frame shows dirt, so the hub should show "No available storage!" in the overlay and
        // leave all 3 dirt in hand.
        AttackBlockCallback.EVENT.invoker().interact(player, level, hand, hub, Direction.UP);
        System.out.println("Left-click the hub with dirt: \"" + player.getOverlayMessage().getString() + "\", dirt in hand " + player.getMainHandItem().getCount());
    }

    private static String label(ServerLevel level, GlowItemFrame frame) {
        // The frame's label floats 0.4 below the frame, so a half-block margin around the frame's
        // box is enough to find it by its StorageFrameText tag.
        return level.getEntitiesOfClass(Display.TextDisplay.class, frame.getBoundingBox().inflate(0.5),
                t -> t.entityTags().contains("StorageFrameText")).getFirst().getText().getString();
    }
}
