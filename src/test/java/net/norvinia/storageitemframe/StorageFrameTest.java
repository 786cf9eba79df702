/*
 * Covers the Storage Item Frame from placement to removal. Every action goes through the Fabric
 * invokers with a null hit result. Each test fills barrels with known counts, then checks slot
 * counts, the held stack, and the label text, which reads "Nx" or "Empty". Placement, the periodic
 * sync, the chain of containers behind a frame, pulling with a right-click, storing with a
 * left-click, taking the frame down, and syncing when a container opens are each tested against
 * worked numbers.
 */
package net.norvinia.storageitemframe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.decoration.GlowItemFrame;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.norvinia.storageitemframe.item.ModItems;

import org.junit.jupiter.api.Test;

class StorageFrameTest extends GameTestBase {

    InteractionResult attack(GlowItemFrame frame) {
        return AttackEntityCallback.EVENT.invoker().interact(player, level, HAND, frame, null);
    }

    InteractionResult use(GlowItemFrame frame) {
        return UseEntityCallback.EVENT.invoker().interact(player, level, HAND, frame, null);
    }

    @Test
    void loadRegistersEveryHandler() {
        // These counts pin the handlers the mod registers at load. Adding or removing a
        // registration means changing the matching number here.
        assertEquals(3, UseBlockCallback.EVENT.listenerCount());
        assertEquals(1, AttackBlockCallback.EVENT.listenerCount());
        assertEquals(1, UseEntityCallback.EVENT.listenerCount());
        assertEquals(1, AttackEntityCallback.EVENT.listenerCount());
        assertEquals(2, PlayerBlockBreakEvents.BEFORE.listenerCount());
        assertEquals(1, ServerTickEvents.START_LEVEL_TICK.listenerCount());
        assertEquals(1, ServerTickEvents.END_SERVER_TICK.listenerCount());
        assertEquals(1, ServerEntityEvents.ENTITY_LOAD.listenerCount());
        assertEquals(1, ServerEntityEvents.ENTITY_UNLOAD.listenerCount());
    }

    @Test
    void placingAStorageItemFrameHangsAFixedInvisibleFrameWithItsLabel() throws Exception {
        BlockPos barrel = place(0, 64, 0, Blocks.BARREL);
        fill(barrel, 3, Items.COBBLESTONE, 12);
        ItemStack held = hold(ModItems.createStorageLabel());
        // A count of 2 makes survival use of the label visible: 2 becomes 1 after one placement.
        held.setCount(2);

        assertEquals(InteractionResult.SUCCESS, useBlock(barrel, Direction.NORTH));

        GlowItemFrame frame = all(GlowItemFrame.class).getFirst();
        assertEquals(barrel.relative(Direction.NORTH), frame.blockPosition());
        assertTrue(frame.entityTags().contains("IsStorageFrame"));
        assertTrue(frame.isInvisible());
        // The fixed field is private in ItemFrame, so it is read through reflection.
        var fixed = ItemFrame.class.getDeclaredField("fixed");
        fixed.setAccessible(true);
        assertTrue(fixed.getBoolean(frame));
        // The cobblestone lies in slot 3, not slot 0, so the frame takes its item from wherever it
        // sits in the container.
        assertTrue(frame.getItem().is(Items.COBBLESTONE));
        Display.TextDisplay text = labels("StorageFrameText").getFirst();
        // The label is expected 0.4 below the frame, compared within 1e-9 because the heights are
        // doubles.
        assertEquals(frame.getY() - 0.4, text.getY(), 1e-9);
        assertEquals("12x", text.getText().getString());
        assertEquals(1, held.getCount());

        // A second click on the same face passes and takes nothing, leaving one frame and one
        // label item.
        assertEquals(InteractionResult.PASS, useBlock(barrel, Direction.NORTH));
        assertEquals(1, all(GlowItemFrame.class).size());
        assertEquals(1, held.getCount());
    }

    @Test
    void placementPassesForPlainFramesAndOtherBlocksAndKeepsTheItemInCreative() {
        BlockPos barrel = place(0, 64, 0, Blocks.BARREL);
        BlockPos stone = place(2, 64, 0, Blocks.STONE);
        ItemStack plain = hold(new ItemStack(Items.GLOW_ITEM_FRAME));
        // A plain glow item frame is left to the game: the result is PASS and the stack keeps its
        // 1 item.
        assertEquals(InteractionResult.PASS, useBlock(barrel, Direction.NORTH));
        assertEquals(1, plain.getCount());
        hold(ModItems.createStorageLabel());
        // Stone is not a container, so the label item passes and no frame appears.
        assertEquals(InteractionResult.PASS, useBlock(stone, Direction.NORTH));
        assertTrue(all(GlowItemFrame.class).isEmpty());

        // With instabuild set, placement on the trapped chest succeeds but the label stays at 1.
        player.getAbilities().instabuild = true;
        ItemStack label = hold(ModItems.createStorageLabel());
        assertEquals(InteractionResult.SUCCESS, useBlock(place(4, 64, 0, Blocks.TRAPPED_CHEST), Direction.NORTH));
        assertEquals(1, label.getCount());
    }

    @Test
    void periodicSyncShowsTheChainTotalEveryTwentyTicks() {
        BlockPos front = place(0, 64, 0, Blocks.BARREL);
        BlockPos back = place(0, 64, 1, Blocks.BARREL);
        fill(front, 0, Items.COBBLESTONE, 64);
        GlowItemFrame frame = placeFrame(front);
        // The back barrel is filled after the frame is placed, so the label keeps showing 64 until
        // a sync runs.
        fill(back, 5, Items.COBBLESTONE, 10);
        assertEquals("64x", label(frame));

        // After 20 ticks the label counts the whole chain: 64 + 10 = 74.
        tick(20);
        assertEquals("74x", label(frame));

        level.getBlockEntity(front).setItem(0, ItemStack.EMPTY);
        level.getBlockEntity(back).setItem(5, ItemStack.EMPTY);
        tick(20);
        // When no items remain, the label reads "Empty" rather than "0x".
        assertEquals("Empty", label(frame));
    }

    @Test
    void theChainReachesFiveContainersStopsAtAGapAndCountsADoubleChestOnce() {
        // Six barrels at z 0 to 5 hold 1 cobblestone each. The frame counts 5, so the sixth barrel
        // lies beyond the chain's reach.
        for (int z = 0; z < 6; z++) fill(place(0, 64, z, Blocks.BARREL), 0, Items.COBBLESTONE, 1);
        assertEquals("5x", label(placeFrame(new BlockPos(0, 64, 0))));

        BlockPos gapFront = place(3, 64, 0, Blocks.BARREL);
        fill(gapFront, 0, Items.DIRT, 2);
        // Nothing stands at z 1, so the chain stops there and the 30 dirt at z 2 do not count:
        // only 2.
        fill(place(3, 64, 2, Blocks.BARREL), 0, Items.DIRT, 30);
        assertEquals("2x", label(placeFrame(gapFront)));

        // A double chest lying along the chain: its left half's partner is clockwise of its facing (east -> south).
        BlockPos left = new BlockPos(6, 64, 0);
        BlockPos right = left.relative(Direction.SOUTH);
        level.setBlock(left, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.LEFT).setValue(ChestBlock.FACING, Direction.EAST), Block.UPDATE_ALL);
        level.setBlock(right, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.RIGHT).setValue(ChestBlock.FACING, Direction.EAST), Block.UPDATE_ALL);
        fill(left, 0, Items.COBBLESTONE, 3);
        fill(right, 0, Items.COBBLESTONE, 4);
        fill(place(6, 64, 2, Blocks.BARREL), 0, Items.COBBLESTONE, 5);
        // The halves hold 3 and 4 and the barrel behind holds 5, so 3 + 4 + 5 = 12. Counting the
        // joined 7-item chest at each half would give 19.
        assertEquals("12x", label(placeFrame(left)));
    }

    @Test
    void rightClickPullsOneItem() {
        BlockPos barrel = place(0, 64, 0, Blocks.BARREL);
        fill(barrel, 0, Items.COBBLESTONE, 10);
        GlowItemFrame frame = placeFrame(barrel);
        // The first tryMarkSaved call settles the barrel's state before the pull. The assertion on
        // the second call then expects the pull to have marked the barrel as changed.
        level.getBlockEntity(barrel).tryMarkSaved();

        assertEquals(InteractionResult.SUCCESS, use(frame));

        assertEquals(1, player.getInventory().countItem(Items.COBBLESTONE));
        // One item moves from barrel to inventory: 10 - 1 = 9, and the label follows at once.
        assertEquals(9, count(barrel, Items.COBBLESTONE));
        assertEquals("9x", label(frame));
        assertTrue(level.getBlockEntity(barrel).tryMarkSaved());
    }

    @Test
    void pullTakesAStackWhenSneakingDropsWhatDoesNotFitAndNothingFromAnEmptyFrame() {
        BlockPos barrel = place(0, 64, 0, Blocks.BARREL);
        fill(barrel, 0, Items.COBBLESTONE, 40);
        fill(barrel, 1, Items.COBBLESTONE, 40);
        GlowItemFrame frame = placeFrame(barrel);
        player.setShiftKeyDown(true);
        // Sneaking takes a full stack of 64 from the 80 spread over two slots, leaving 16.
        use(frame);
        assertEquals(64, player.getInventory().countItem(Items.COBBLESTONE));
        assertEquals("16x", label(frame));

        player.setShiftKeyDown(false);
        // All 36 inventory slots are filled with dirt, so the pulled cobblestone cannot fit and
        // drops at the player's block.
        for (int i = 0; i < 36; i++) player.getInventory().setItem(i, new ItemStack(Items.DIRT, 64));
        use(frame);
        ItemEntity dropped = all(ItemEntity.class).getFirst();
        assertTrue(dropped.getItem().is(Items.COBBLESTONE));
        assertEquals(1, dropped.getItem().getCount());
        assertEquals(player.blockPosition(), dropped.blockPosition());

        GlowItemFrame empty = placeFrame(place(3, 64, 0, Blocks.BARREL));
        // An empty frame gives nothing: its item stays empty and only the earlier drop exists.
        use(empty);
        assertTrue(empty.getItem().isEmpty());
        assertEquals(1, all(ItemEntity.class).size());
    }

    @Test
    void leftClickStoresOneItemOrTheWholeStackWhenSneaking() {
        BlockPos barrel = place(0, 64, 0, Blocks.BARREL);
        fill(barrel, 0, Items.COBBLESTONE, 5);
        GlowItemFrame frame = placeFrame(barrel);
        ItemStack held = hold(new ItemStack(Items.COBBLESTONE, 10));
        level.getBlockEntity(barrel).tryMarkSaved();

        assertEquals(InteractionResult.SUCCESS, attack(frame));
        // A single left-click stores one item: 10 becomes 9 in hand and 5 becomes 6 in the barrel.
        assertEquals(9, held.getCount());
        assertEquals("6x", label(frame));
        assertTrue(level.getBlockEntity(barrel).tryMarkSaved());

        player.setShiftKeyDown(true);
        // Sneaking stores the remaining 9, so the barrel reaches 6 + 9 = 15 and the hand empties.
        attack(frame);
        assertTrue(held.isEmpty());
        assertEquals(15, count(barrel, Items.COBBLESTONE));
        assertEquals("15x", label(frame));
    }

    @Test
    void storeAdoptsTheHeldItemOnAnEmptyFrameRefusesOthersAndKeepsWhatDoesNotFit() {
        BlockPos empty = place(3, 64, 0, Blocks.BARREL);
        GlowItemFrame fresh = placeFrame(empty);
        ItemStack dirt = hold(new ItemStack(Items.DIRT, 3));
        // The frame had no item, so it adopts the held dirt, stores one, and leaves 2 in hand.
        attack(fresh);
        assertTrue(fresh.getItem().is(Items.DIRT));
        assertEquals(1, count(empty, Items.DIRT));
        assertEquals(2, dirt.getCount());

        BlockPos barrel = place(0, 64, 0, Blocks.BARREL);
        fill(barrel, 0, Items.COBBLESTONE, 60);
        for (int i = 1; i < 27; i++) fill(barrel, i, Items.DIRT, 64);
        GlowItemFrame frame = placeFrame(barrel);
        // This frame shows cobblestone, so the held dirt is refused and stays at 2.
        attack(frame);
        assertEquals(2, dirt.getCount());

        ItemStack cobble = hold(new ItemStack(Items.COBBLESTONE, 10));
        player.setShiftKeyDown(true);
        // Slot 0 has room for 4 more (60 of 64) and every other slot is full of dirt. Storing 10
        // therefore leaves 6 in hand, and the label reaches 64.
        attack(frame);
        assertEquals(6, cobble.getCount());
        assertEquals("64x", label(frame));

        BlockPos shulkerBox = shulkerBoxBehindAFullBarrel();
        ItemStack nested = hold(new ItemStack(Items.SHULKER_BOX));
        // The helper's frame was placed last. A shulker box item is not stored into the shulker
        // box block behind the full barrel, so the hand keeps 1 and the block stays at 0.
        attack(all(GlowItemFrame.class).getLast());
        assertEquals(1, nested.getCount());
        assertEquals(0, count(shulkerBox, Items.SHULKER_BOX));
    }

    @Test
    void aToolTakesTheFrameDown() {
        GlowItemFrame frame = placeFrame(place(0, 64, 0, Blocks.BARREL));
        hold(new ItemStack(Items.DIAMOND_PICKAXE));

        // Hitting the frame with a tool removes it and its label and drops one item with the same
        // components as a fresh storage label.
        assertEquals(InteractionResult.SUCCESS, attack(frame));

        assertTrue(frame.isRemoved());
        assertTrue(labels("StorageFrameText").isEmpty());
        assertTrue(ItemStack.isSameItemSameComponents(ModItems.createStorageLabel(), droppedItems().getFirst()));
    }

    @Test
    void breakingAContainerDropsItsFramesButNotTheNeighbours() {
        BlockPos broken = place(0, 64, 0, Blocks.BARREL);
        GlowItemFrame onBroken = placeFrame(broken);
        GlowItemFrame onNeighbour = placeFrame(place(1, 64, 0, Blocks.BARREL));

        // The break is allowed to go ahead (true), while the frame on that barrel is taken down.
        // The frame on the neighbour at x 1 keeps its label, so exactly one label and one drop
        // remain.
        assertTrue(PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, broken,
                level.getBlockState(broken), level.getBlockEntity(broken)));

        assertTrue(onBroken.isRemoved());
        assertFalse(onNeighbour.isRemoved());
        assertEquals(1, labels("StorageFrameText").size());
        assertEquals(1, droppedItems().size());
        assertTrue(ItemStack.isSameItemSameComponents(ModItems.createStorageLabel(), droppedItems().getFirst()));
    }

    @Test
    void openingAContainerInTheChainSyncsTheFrameAndStillOpens() {
        BlockPos front = place(0, 64, 0, Blocks.BARREL);
        BlockPos back = place(0, 64, 1, Blocks.BARREL);
        fill(front, 0, Items.COBBLESTONE, 1);
        GlowItemFrame frame = placeFrame(front);
        fill(back, 0, Items.COBBLESTONE, 7);

        // Opening the back barrel returns PASS, so the container still opens. The label updates at
        // once to 1 + 7 = 8, without waiting for a tick.
        assertEquals(InteractionResult.PASS, useBlock(back, Direction.UP));

        assertEquals("8x", label(frame));
    }
}
