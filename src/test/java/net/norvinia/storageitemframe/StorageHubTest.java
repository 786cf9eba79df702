/*
 * Covers the Storage Hub: where its spot is recorded, depositing by left-click and by items
 * dropped on it, breaking it, and following its label in and out of the level. Each hub test
 * builds its hub through placeHub, so the lodestone stands where the hub was recorded. Deposits
 * must reach a frame built by placeFrame that shows the same item. The registry of active hubs is
 * read directly to confirm each change.
 */
package net.norvinia.storageitemframe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.decoration.GlowItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.norvinia.storageitemframe.item.ModItems;

import org.junit.jupiter.api.Test;

class StorageHubTest extends GameTestBase {

    InteractionResult attack(BlockPos pos) {
        return AttackBlockCallback.EVENT.invoker().interact(player, level, HAND, pos, Direction.UP);
    }

    boolean breakBlock(BlockPos pos) {
        // Passes no block entity. The result tells whether the normal break goes on, and false
        // means the mod handled it.
        return PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, level.getBlockState(pos), null);
    }

    @Test
    void placingAStorageHubLabelsAndRegistersTheSpot() {
        BlockPos ground = place(0, 63, 0, Blocks.STONE);
        hold(ModItems.createStorageHub());
        // Placement returns PASS so the normal block placement can follow. A second click on the
        // same ground still leaves one label.
        assertEquals(InteractionResult.PASS, useBlock(ground, Direction.UP));
        assertEquals(InteractionResult.PASS, useBlock(ground, Direction.UP));

        Display.TextDisplay label = labels("StorageHubText").getFirst();
        assertEquals(1, labels("StorageHubText").size());
        assertEquals("Insert", label.getText().getString());
        // The label floats 1.3 above the hub at y 64.
        assertEquals(64 + 1.3, label.getY(), 1e-9);
        assertTrue(StorageHubManager.getActiveHubs().contains(new BlockPos(0, 64, 0)));

        level.setBlock(new BlockPos(0, 64, 0), Blocks.LODESTONE.defaultBlockState(), Block.UPDATE_ALL);
        // Once the lodestone stands, clicking its top places another hub at y 65, which makes two
        // labels.
        useBlock(new BlockPos(0, 64, 0), Direction.UP);
        assertEquals(2, labels("StorageHubText").size());
    }

    @Test
    void aHubIsRecordedOnlyWhereTheLodestoneGoes() {
        hold(ModItems.createStorageHub());
        BlockPos grass = place(3, 64, 0, Blocks.SHORT_GRASS);
        useBlock(grass, Direction.UP);
        // Short grass gets replaced, so the hub is recorded at the grass block itself rather than
        // above it.
        assertTrue(StorageHubManager.getActiveHubs().contains(grass));
        player.setPos(6.5, 64, 0.5);
        useBlock(place(6, 63, 0, Blocks.STONE), Direction.UP);
        // The player now stands in the block above the stone, so no lodestone can go there and no
        // hub is recorded.
        assertFalse(StorageHubManager.getActiveHubs().contains(new BlockPos(6, 64, 0)));

        StorageHubManager.getActiveHubs().clear();
        useBlock(place(9, 64, 0, Blocks.TRAPPED_CHEST), Direction.UP);
        useBlock(place(12, 64, 0, Blocks.RED_SHULKER_BOX), Direction.UP);
        BlockPos chest = place(0, 64, 0, Blocks.CHEST);
        useBlock(chest, Direction.UP);
        // Clicking containers without sneaking is left to them to open, so none of these clicks
        // records a hub.
        assertTrue(StorageHubManager.getActiveHubs().isEmpty());

        player.setShiftKeyDown(true);
        useBlock(chest, Direction.UP);
        // While sneaking, the click on the chest places on top of it, recording (0, 65, 0).
        assertTrue(StorageHubManager.getActiveHubs().contains(new BlockPos(0, 65, 0)));
    }

    @Test
    void leftClickingTheHubDepositsIntoTheMatchingFrame() {
        BlockPos barrel = place(0, 64, 0, Blocks.BARREL);
        fill(barrel, 0, Items.COBBLESTONE, 5);
        GlowItemFrame frame = placeFrame(barrel);
        BlockPos hub = placeHub(place(3, 63, 0, Blocks.STONE));
        ItemStack held = hold(new ItemStack(Items.COBBLESTONE, 10));
        level.getBlockEntity(barrel).tryMarkSaved();

        assertEquals(InteractionResult.SUCCESS, attack(hub));
        // One left-click deposits one item into the matching frame's barrel: 10 becomes 9 and the
        // label reads 6x. Sneaking then moves the other 9, for 15.
        assertEquals(9, held.getCount());
        assertEquals("6x", label(frame));
        assertTrue(level.getBlockEntity(barrel).tryMarkSaved());

        player.setShiftKeyDown(true);
        attack(hub);
        assertTrue(held.isEmpty());
        assertEquals(15, count(barrel, Items.COBBLESTONE));
    }

    @Test
    void depositWithoutAMatchingFrameNearbyWarnsAndToolsOrEmptyHandsPass() {
        fill(place(20, 64, 0, Blocks.BARREL), 0, Items.COBBLESTONE, 5);
        placeFrame(new BlockPos(20, 64, 0));
        BlockPos hub = placeHub(place(0, 63, 0, Blocks.STONE));
        ItemStack held = hold(new ItemStack(Items.COBBLESTONE, 10));

        // The only matching frame hangs about 20 blocks away, out of the hub's reach. The click
        // still succeeds but shows the warning and keeps all 10.
        assertEquals(InteractionResult.SUCCESS, attack(hub));
        assertEquals("No available storage!", player.getOverlayMessage().getString());
        assertEquals(10, held.getCount());

        BlockPos shulkerBox = shulkerBoxBehindAFullBarrel();
        ItemStack nested = hold(new ItemStack(Items.SHULKER_BOX));
        attack(hub);
        // The shulker box item is not put into the shulker box block through the hub either.
        assertEquals(1, nested.getCount());
        assertEquals(0, count(shulkerBox, Items.SHULKER_BOX));

        hold(new ItemStack(Items.DIAMOND_PICKAXE));
        // With a tool or an empty hand the hub passes, so a normal left-click can go on.
        assertEquals(InteractionResult.PASS, attack(hub));
        hold(ItemStack.EMPTY);
        assertEquals(InteractionResult.PASS, attack(hub));
    }

    @Test
    void itemsDroppedOnTheHubAreSortedKeepingWhatDoesNotFit() {
        BlockPos barrel = place(0, 64, 0, Blocks.BARREL);
        fill(barrel, 0, Items.COBBLESTONE, 60);
        // Slot 0 has room for 4 and slot 26 is empty, so the barrel takes 68 more. The 30 added
        // first fit whole, and of the later 40 only 38 fit, leaving 2. The label reaches 60 + 30 +
        // 38 = 128.
        for (int i = 1; i < 26; i++) fill(barrel, i, Items.DIRT, 64);
        GlowItemFrame frame = placeFrame(barrel);
        BlockPos hub = placeHub(place(3, 63, 0, Blocks.STONE));
        ItemEntity small = new ItemEntity(level, 3.5, 65, 0.5, new ItemStack(Items.COBBLESTONE, 30));
        ItemEntity big = new ItemEntity(level, 3.5, 65, 0.5, new ItemStack(Items.COBBLESTONE, 40));
        level.addFreshEntity(small);
        level.addFreshEntity(big);

        tick(10);

        assertTrue(small.isRemoved());
        assertFalse(big.isRemoved());
        assertEquals(40 - 38, big.getItem().getCount());
        assertEquals("128x", label(frame));
        assertTrue(StorageHubManager.getActiveHubs().contains(hub));
    }

    @Test
    void breakingAHubRemovesItAndDropsAStorageHubItem() {
        BlockPos hub = placeHub(place(0, 63, 0, Blocks.STONE));

        // The mod cancels the normal break and does the work itself: the block becomes air, the
        // label goes, and the hub leaves the registry. The drop is a lodestone whose custom data
        // holds IsStorageHub.
        assertFalse(breakBlock(hub));

        assertTrue(level.getBlockState(hub).is(Blocks.AIR));
        assertTrue(labels("StorageHubText").isEmpty());
        assertFalse(StorageHubManager.getActiveHubs().contains(hub));
        ItemStack drop = droppedItems().getFirst();
        assertTrue(drop.is(Items.LODESTONE));
        assertTrue(drop.get(DataComponents.CUSTOM_DATA).copyTag().contains("IsStorageHub"));
    }

    @Test
    void aCreativeHubBreakDropsNothingAndAPlainLodestoneBreaksNormally() {
        player.getAbilities().instabuild = true;
        BlockPos hub = placeHub(place(0, 63, 0, Blocks.STONE));
        BlockPos plain = place(1, 64, 0, Blocks.LODESTONE);
        // A plain lodestone is not the mod's, so its break goes ahead untouched and its hub label
        // count stays 1. The hub break in creative is cancelled with no drop.
        assertTrue(breakBlock(plain));
        assertTrue(level.getBlockState(plain).is(Blocks.LODESTONE));
        assertEquals(1, labels("StorageHubText").size());
        assertFalse(breakBlock(hub));
        assertTrue(droppedItems().isEmpty());
    }

    @Test
    void theHubFollowsItsLabelInAndOutOfTheLevel() {
        BlockPos hub = placeHub(place(0, 63, 0, Blocks.STONE));
        Display.TextDisplay label = labels("StorageHubText").getFirst();

        // Unloading the label entity drops the hub from the registry, and loading it again
        // restores the hub, so the registry follows the label.
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(label, level);
        assertFalse(StorageHubManager.getActiveHubs().contains(hub));

        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(label, level);
        assertTrue(StorageHubManager.getActiveHubs().contains(hub));
    }
}
