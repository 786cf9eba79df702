/*
 * Gives storage frames their behaviour. Right-click pulls matching items out of the containers
 * behind a frame, and left-click stores the held item or, with a tool, takes the frame down.
 * Breaking a container drops the frames on it, and opening a container refreshes nearby frames.
 * Each action works on a chain found by walking straight back from the frame through at most five
 * consecutive containers, and each ends in syncFrame, which writes the matching total onto the
 * frame's tagged text display. The frame's item is the filter: only stacks equal to it in item and
 * components are moved or counted.
 */
package net.norvinia.storageitemframe.logic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.decoration.GlowItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;
import net.norvinia.storageitemframe.item.ModItems;

public class StorageFrameLogic {
    /**
     * Each call adds another copy of every handler to the Fabric events, so this must run once at
     * startup.
     */
    public static void registerEvents() {
        // --- Right-Click to PULL items ---
        UseEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
            if (entity instanceof GlowItemFrame frame) {
                if (frame.entityTags().contains("IsStorageFrame")) {
                    if (!level.isClientSide()) {
                        pullItems(frame, player, level);
                    }
                    // SUCCESS is returned on both sides so the vanilla frame interaction, rotating
                    // or taking its item, never runs for storage frames.
                    return InteractionResult.SUCCESS;
                }
            }
            return InteractionResult.PASS;
        });

        // --- Left-Click to STORE items OR BREAK frame with TOOL ---
        AttackEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
            if (entity instanceof GlowItemFrame frame) {
                if (frame.entityTags().contains("IsStorageFrame")) {
                    ItemStack held = player.getItemInHand(hand);

                    // TOOL: Break the frame
                    // Drops a tagged Storage Item Frame instead of a plain frame
                    boolean isTool = held.is(ItemTags.PICKAXES) || held.is(ItemTags.AXES) ||
                            held.is(ItemTags.SHOVELS) || held.is(ItemTags.HOES);

                    // Any item in the vanilla pickaxe, axe, shovel or hoe tags counts as a tool;
                    // every other held item, including an empty hand, goes to putItems.
                    if (isTool) {
                        if (!level.isClientSide()) {
                            // The label is found by a box around the frame, so it is removed
                            // together with the frame and no orphaned text stays on the wall.
                            removeAssociatedText(level, frame);
                            // Spawn a MANUALLY CUSTOM TAGGED ITEM
                            frame.spawnAtLocation((ServerLevel) level, ModItems.createStorageLabel());
                            // The dropped item is a new tagged label, so picking it up and placing
                            // it again makes another storage frame.
                            frame.discard();
                        }
                        return InteractionResult.SUCCESS;
                    }

                    // Anything else: Store items
                    if (!level.isClientSide()) {
                        putItems(frame, player, level);
                    }
                    // Returning SUCCESS stops the vanilla attack, which would knock the item out
                    // of the frame.
                    return InteractionResult.SUCCESS;
                }
            }
            return InteractionResult.PASS;
        });

        // --- Breaking the storage BLOCK drops the frames attached to it ---
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> {
            // ChestBlock covers both chests and trapped chests.
            if (state.is(Blocks.BARREL) || state.getBlock() instanceof ChestBlock) {
                // Inflating the block's box by 0.2 reaches frames hanging on any of its faces, but
                // it can also catch frames on neighbouring blocks, which the check below filters
                // out.
                AABB area = new AABB(pos).inflate(0.2);
                List<GlowItemFrame> frames = level.getEntitiesOfClass(GlowItemFrame.class, area,
                        f -> f.entityTags().contains("IsStorageFrame"));

                for (GlowItemFrame frame : frames) {
                    // A frame's block position stepped opposite to its facing is the block it
                    // hangs on: a frame at (0,64,-1) facing north hangs on (0,64,0).
                    BlockPos attachedPos = frame.blockPosition().relative(frame.getDirection().getOpposite());
                    if (attachedPos.equals(pos)) {
                        if (!level.isClientSide()) {
                            removeAssociatedText(level, frame);
                            // Spawn a MANUALLY CUSTOM TAGGED ITEM
                            frame.spawnAtLocation((ServerLevel) level, ModItems.createStorageLabel());
                            frame.discard();
                        }
                    }
                }
            }
            // Always true, so the block still breaks after its frames are dropped.
            return true;
        });

        // --- Opening INTERFACE (Syncing) ---
        UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
            if (level.isClientSide()) return InteractionResult.PASS;
            BlockPos clickedPos = hitResult.getBlockPos();
            BlockState state = level.getBlockState(clickedPos);

            if (state.is(Blocks.BARREL) || state.getBlock() instanceof ChestBlock) {

                // Detection Area: large enough to find frames whose chain can reach this block
                AABB searchArea = new AABB(clickedPos).inflate(6.0);

                // The 6-block radius covers every frame whose chain of up to five blocks could
                // reach the clicked block.
                List<GlowItemFrame> nearbyFrames = level.getEntitiesOfClass(GlowItemFrame.class, searchArea,
                        f -> f.entityTags().contains("IsStorageFrame"));

                for (GlowItemFrame frame : nearbyFrames) {
                    // Only frames whose straight line behind them passes through the clicked block
                    // are refreshed.
                    if (isBlockInFrameChain(level, frame, clickedPos)) {
                        // If the clicked block is part of this frame's chain, sync it.
                        syncFrame(frame, level);
                    }
                }
            }
            // Return PASS so the block still opens normally
            return InteractionResult.PASS;
        });
    }

    // Check whether a block is part of the frame's container chain
    private static boolean isBlockInFrameChain(Level level, GlowItemFrame frame, BlockPos targetPos) {
        // Walks the same straight line as getContainerChain but returns as soon as the target
        // position is reached; it does not follow the side half of a double chest.
        Direction behind = frame.getDirection().getOpposite();
        BlockPos currentPos = frame.blockPosition().relative(behind);

        // Walk behind the frame (up to 5 blocks)
        for (int i = 0; i < 5; i++) {
            // The position is compared before the container test, so the first block behind the
            // frame matches even if it holds no container.
            if (currentPos.equals(targetPos)) return true;

            // If there is no container here, the chain ends. Stop.
            if (getContainerAt(level, currentPos) == null) break;

            // Move to the next block behind
            currentPos = currentPos.relative(behind);
        }
        return false;
    }

    // Scanning the Chain up to 5 blocks behind the frame
    private static List<Container> getContainerChain(Level level, GlowItemFrame frame) {
        // A double chest's container covers both halves, so scannedPositions stops it from joining
        // the chain twice when both halves lie on the line behind the frame.
        List<Container> chain = new ArrayList<>();
        Set<BlockPos> scannedPositions = new HashSet<>();

        Direction behind = frame.getDirection().getOpposite();
        BlockPos currentPos = frame.blockPosition().relative(behind);

        // Safety limit: Scan up to 5 blocks behind the frame.
        // Stops at the first block without a container.
        for (int i = 0; i < 5; i++) {
            // A skipped half still uses up one of the five steps; with a frame on the end of a
            // double chest, step 0 adds the chest, step 1 skips its partner and step 2 checks the
            // next block.
            if (scannedPositions.contains(currentPos)) {
                currentPos = currentPos.relative(behind);
                continue;
            }

            Container container = getContainerAt(level, currentPos);
            if (container != null) {
                scannedPositions.add(currentPos);

                // Handling Double Chests: mark the other half as scanned
                if (level.getBlockState(currentPos).getBlock() instanceof ChestBlock) {
                    BlockState state = level.getBlockState(currentPos);
                    ChestType type = state.getValue(ChestBlock.TYPE);
                    if (type != ChestType.SINGLE) {
                        // Find the connected half of the double chest
                        Direction sideDir = ChestBlock.getConnectedDirection(state);
                        // getConnectedDirection points from this half toward its partner, so the
                        // partner's position is recorded before the walk can reach it.
                        scannedPositions.add(currentPos.relative(sideDir));
                    }
                }
                chain.add(container);

                // Continue to the next block behind
                currentPos = currentPos.relative(behind);
            } else {
                // If there is no container here, the chain has ended.
                break;
            }
        }
        return chain;
    }

    // Finds a Container at a specific position (chests and any block entity implementing Container)
    private static Container getContainerAt(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);

        // With false as the last argument, a chest that cannot be opened yields null, which ends
        // the chain at that chest.
        if (state.getBlock() instanceof ChestBlock cb) {
            // getContainer handles the connection logic for double chests
            return ChestBlock.getContainer(cb, state, level, pos, false);
        } else if (level.getBlockEntity(pos) instanceof Container c) {
            return c;
        }
        return null;
    }

    private static void removeAssociatedText(Level level, GlowItemFrame frame) {
        // The 0.1 margin widens the frame's box so it reaches the label placed 0.4 below the
        // frame's position.
        AABB searchBox = frame.getBoundingBox().inflate(0.1);
        List<Display.TextDisplay> textDisplays = level.getEntitiesOfClass(
                Display.TextDisplay.class,
                searchBox,
                d -> d.entityTags().contains("StorageFrameText")
        );
        for (Display.TextDisplay text : textDisplays) {
            text.discard();
        }
    }

    public static void pullItems(GlowItemFrame frame, Player player, Level level) {
        List<Container> chain = getContainerChain(level, frame);
        if (chain.isEmpty()) return;

        // An empty frame has no filter, so nothing is pulled.
        ItemStack filter = frame.getItem();
        if (filter.isEmpty()) return;

        // Sneaking pulls a full stack, otherwise a single item
        int toPull = player.isShiftKeyDown() ? filter.getMaxStackSize() : 1;
        int pulledTotal = 0;

        // toPull is a full stack when sneaking (64 for cobblestone, 16 for ender pearls),
        // otherwise 1, and it is taken across slots and containers in chain order.
        for (Container inv : chain) {
            if (toPull <= 0) break;

            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack slot = inv.getItem(i);

                if (ItemStack.isSameItemSameComponents(filter, slot)) {
                    // With 40 in a slot and 64 wanted, 40 are taken here and the remaining 24 come
                    // from later slots.
                    int take = Math.min(toPull, slot.getCount());

                    // The copy is made before the slot shrinks, so the player gets the taken
                    // amount with the slot's components.
                    ItemStack dropped = slot.copy();
                    dropped.setCount(take);
                    slot.shrink(take);
                    inv.setChanged();

                    // Whatever does not fit in the player's inventory is dropped at the player
                    // instead of being lost.
                    if (!player.getInventory().add(dropped)) {
                        player.drop(dropped, false);
                    }

                    toPull -= take;
                    pulledTotal += take;
                    if (toPull <= 0) break;
                }
            }
        }

        // The sound and sync run only when something was actually moved.
        if (pulledTotal > 0) {
            level.playSound(null, frame.blockPosition(), SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.4f, 0.8f);
            syncFrame(frame, level);
        }
    }

    public static void putItems(GlowItemFrame frame, Player player, Level level) {
        List<Container> chain = getContainerChain(level, frame);
        if (chain.isEmpty()) return;

        ItemStack held = player.getMainHandItem();
        ItemStack filter = frame.getItem();

        // If frame is empty, set the filter to the held item
        if (filter.isEmpty() && !held.isEmpty()) {
            // An empty frame takes a single copy of the held item as its filter, so the first
            // left-click both sets the filter and stores.
            filter = held.copy();
            filter.setCount(1);
            frame.setItem(filter);
        }

        // If hand is empty or doesn't match, exit
        if (held.isEmpty() || !ItemStack.isSameItemSameComponents(filter, held)) return;

        // Sneaking moves the whole held stack, otherwise one item.
        int toMove = player.isShiftKeyDown() ? held.getCount() : 1;
        int movedTotal = 0;

        for (Container inv : chain) {
            if (toMove <= 0) break;

            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack slot = inv.getItem(i);

                // A slot accepts the item if it is empty or holds the same item with room. The
                // container must also allow it, and sided containers must allow insertion with no
                // face given.
                if ((slot.isEmpty() || (ItemStack.isSameItemSameComponents(held, slot) && slot.getCount() < slot.getMaxStackSize()))
                        && inv.canPlaceItem(i, held) && (!(inv instanceof WorldlyContainer worldly) || worldly.canPlaceItemThroughFace(i, held, null))) {
                    // An empty slot can take a full stack; a slot holding 60 of 64 can take 4.
                    int canFit = slot.isEmpty() ? held.getMaxStackSize() : (slot.getMaxStackSize() - slot.getCount());
                    int transfer = Math.min(toMove, canFit);

                    if (slot.isEmpty()) {
                        // Empty slots get a new copy sized to the transfer, so the held stack is
                        // not shared with the container.
                        ItemStack copy = held.copy();
                        copy.setCount(transfer);
                        inv.setItem(i, copy);
                    } else {
                        slot.grow(transfer);
                        // The slot was grown in place rather than through setItem, so the
                        // container is marked changed by hand.
                        inv.setChanged();
                    }

                    toMove -= transfer;
                    movedTotal += transfer;
                    if (toMove <= 0) break;
                }
            }
        }

        if (movedTotal > 0) {
            // The held stack shrinks once, by the total: holding 30 while sneaking, with slots
            // that have room for 4 and 64, moves 4 then 26 and empties the hand.
            held.shrink(movedTotal);
            level.playSound(null, frame.blockPosition(), SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.5f, 1.2f);
            syncFrame(frame, level);
        }
    }

    public static void syncFrame(GlowItemFrame frame, Level level) {
        List<Container> inventoryChain = getContainerChain(level, frame);

        // With no container behind the frame, the label keeps whatever text it had.
        if (inventoryChain.isEmpty()) {
            return;
        }

        int totalCount = 0;
        ItemStack existingFilter = frame.getItem();

        // --- Scan Start ---
        for (Container inventory : inventoryChain) {
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                ItemStack stack = inventory.getItem(i);

                if (!stack.isEmpty()) {
                    // When the frame is empty, the first non-empty stack in chain order becomes
                    // its filter, so a sync can change the frame's item.
                    if (existingFilter.isEmpty()) {
                        existingFilter = stack.copy();
                        existingFilter.setCount(1);
                        frame.setItem(existingFilter);
                    }

                    // The count covers the whole chain: two chests holding 64 and 10 of the filter
                    // item show "74x".
                    if (ItemStack.isSameItemSameComponents(existingFilter, stack)) {
                        totalCount += stack.getCount();
                    }
                }
            }
        }
        // --- Scan End ---

        AABB searchBox = frame.getBoundingBox().inflate(0.1);
        List<Display.TextDisplay> textDisplays = level.getEntitiesOfClass(
                Display.TextDisplay.class,
                searchBox,
                d -> d.entityTags().contains("StorageFrameText")
        );

        // Every label in the box is updated; a total of 0 shows a dark grey "Empty".
        for (Display.TextDisplay text : textDisplays) {
            if (totalCount > 0) {
                text.setText(Component.literal(totalCount + "x").withStyle(ChatFormatting.WHITE));
            } else {
                text.setText(Component.literal("Empty").withStyle(ChatFormatting.DARK_GRAY));
            }
        }
    }
}
