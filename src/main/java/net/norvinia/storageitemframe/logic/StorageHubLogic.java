/*
 * Lets a lodestone act as a storage hub that routes items into the containers behind nearby tagged
 * glow item frames showing the same item. Placing a hub item spawns a tagged text label above the
 * block and records the position with StorageHubManager. Breaking the hub removes the label, drops
 * a hub item and unregisters the position. Loading or unloading a label re-adds or removes its
 * hub, so the label is the lasting marker. Items arrive by left-clicking the hub, or every 10
 * ticks from item entities resting on it; both paths go through tryDepositInAnyMatchingFrame, then
 * play a particle trail and sync the frame.
 */
package net.norvinia.storageitemframe.logic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.GlowItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.norvinia.storageitemframe.StorageHubManager;

public class StorageHubLogic {

    // Search radius around a hub for storage frames
    private static final int HUB_RADIUS = 16;

    /**
     * Each call registers every handler again, so a second call would make each deposit, label and
     * drop happen twice.
     */
    public static void registerEvents() {

        // Left click the hub with an item to add one to any matching storage, shift+left click to add the whole stack.
        AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> {
            BlockState state = level.getBlockState(pos);
            // Plain lodestones, and hub positions not in the manager's set, fall through to normal
            // attack handling.
            if (!state.is(Blocks.LODESTONE) || !StorageHubManager.getActiveHubs().contains(pos)) return InteractionResult.PASS;

            ItemStack held = player.getItemInHand(hand);
            boolean isTool = held.is(ItemTags.PICKAXES) || held.is(ItemTags.AXES) || held.is(ItemTags.SHOVELS) || held.is(ItemTags.HOES);
            // Tools and an empty hand pass, so the hub can still be mined with them and the break
            // handler below gets to run.
            if (isTool || held.isEmpty()) return InteractionResult.PASS;

            // On the client nothing is moved, but the SUCCESS below still stops the attack there.
            if (!level.isClientSide()) {
                int amountToMove = player.isShiftKeyDown() ? held.getCount() : 1;
                // A copy is offered so the held stack loses only what was actually stored;
                // whatever stays in toInsert stays in the player's hand.
                ItemStack toInsert = held.copy();
                toInsert.setCount(amountToMove);

                GlowItemFrame successfulFrame = tryDepositInAnyMatchingFrame(level, pos, toInsert);

                if (successfulFrame != null) {
                    // Shift-click with 40 held, where 25 fit: toInsert ends at 15, so the held
                    // stack shrinks by 40 - 15 = 25.
                    held.shrink(amountToMove - toInsert.getCount());
                    level.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.5f, 1.5f);
                    // Past the client check, level is the server's ServerLevel, which the particle
                    // call needs.
                    spawnTrail((ServerLevel) level, pos, successfulFrame.blockPosition());
                    StorageFrameLogic.syncFrame(successfulFrame, level);
                } else {
                    // Reached only when no matching frame's chain took even one item.
                    player.sendOverlayMessage(Component.literal("No available storage!").withStyle(ChatFormatting.RED));
                }
            }
            // Returning SUCCESS for any handled item keeps the click from also damaging the hub.
            return InteractionResult.SUCCESS;
        });

        // Placing a storage hub: right-click with a Storage Hub lodestone
        UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
            if (level.isClientSide()) return InteractionResult.PASS;

            ItemStack held = player.getItemInHand(hand);
            CustomData data = held.get(DataComponents.CUSTOM_DATA);

            // Only a lodestone whose custom data has IsStorageHub counts; the break handler below
            // writes that same key onto the hub item it drops.
            if (held.is(Items.LODESTONE) && data != null && data.copyTag().contains("IsStorageHub")) {

                BlockPos pos = hitResult.getBlockPos();
                BlockState clickedState = level.getBlockState(pos);

                // Clicking a chest, barrel or shulker box without sneaking passes, so the
                // container opens instead of a hub being recorded.
                if ((clickedState.getBlock() instanceof ChestBlock || clickedState.is(Blocks.BARREL) || clickedState.getBlock() instanceof ShulkerBoxBlock)
                        && !player.isShiftKeyDown()) { return InteractionResult.PASS; }

                // As for any block, a replaceable block such as grass is replaced itself.
                BlockPos placementPos = clickedState.canBeReplaced() ? pos : pos.relative(hitResult.getDirection());

                // The hub is only recorded and labelled when the target spot can be replaced and no
                // entity stands in the way of the lodestone.
                if (level.getBlockState(placementPos).canBeReplaced()
                        && level.isUnobstructed(Blocks.LODESTONE.defaultBlockState(), placementPos, CollisionContext.empty())) {
                    // Always true after the client check on the first line, but it binds the
                    // ServerLevel that entity spawning needs.
                    if (level instanceof ServerLevel serverLevel) {

                        // Any leftover label for this spot is discarded first, so a hub never
                        // carries two labels.
                        AABB area = new AABB(placementPos).inflate(0.5);
                        serverLevel.getEntitiesOfClass(Display.TextDisplay.class, area,
                                t -> t.entityTags().contains("StorageHubText") && t.blockPosition().below().equals(placementPos))
                                .forEach(Entity::discard);

                        Display.TextDisplay text = new Display.TextDisplay(EntityType.TEXT_DISPLAY, serverLevel);
                        // At 1.3 above the block's base, the label's block position is one block
                        // up, so blockPosition().below() equals the hub position; the break, load
                        // and unload handlers all rely on that.
                        text.setPos(placementPos.getX() + 0.5, placementPos.getY() + 1.3, placementPos.getZ() + 0.5);

                        text.setText(Component.literal("Insert").withStyle(style -> style.withColor(ChatFormatting.AQUA).withBold(true)));

                        text.setBillboardConstraints(Display.BillboardConstraints.CENTER);
                        text.addTag("StorageHubText");

                        serverLevel.addFreshEntity(text);

                        // The position is recorded here, and the PASS below lets normal use go on
                        // to place the lodestone itself.
                        StorageHubManager.addHub(placementPos);
                    }
                }
            }
            return InteractionResult.PASS;
        });

        // Removing the storage hub.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> {
            if (state.is(Blocks.LODESTONE) && level instanceof ServerLevel serverLevel) {

                // The wide box finds the label; the filter keeps only labels that sit directly
                // above this block.
                AABB area = new AABB(pos).inflate(1.5);
                List<Display.TextDisplay> texts = serverLevel.getEntitiesOfClass(
                        Display.TextDisplay.class,
                        area,
                        t -> t.entityTags().contains("StorageHubText") && t.blockPosition().below().equals(pos)
                );

                // Only a lodestone with its own hub label just above counts as a hub; any other
                // lodestone, even next to a hub, breaks normally through the true return below.
                if (!texts.isEmpty()) {
                    texts.forEach(Entity::discard);

                    // Creative players get no drop, as with normal block breaking.
                    if (!player.isCreative()) {

                        ItemStack specialHub = new ItemStack(Items.LODESTONE);

                        specialHub.set(DataComponents.ITEM_NAME,
                                Component.literal("Storage Hub")
                                        .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));

                        // The dropped item carries the IsStorageHub key, so the placement handler
                        // will accept it as a hub again.
                        CompoundTag hubTag = new CompoundTag();
                        hubTag.putBoolean("IsStorageHub", true);
                        specialHub.set(DataComponents.CUSTOM_DATA, CustomData.of(hubTag));

                        serverLevel.addFreshEntity(new ItemEntity(serverLevel,
                                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, specialHub));
                    }

                    // The block is cleared here, and the false below cancels normal breaking, so
                    // no plain lodestone drops as well.
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    StorageHubManager.removeHub(pos);

                    return false;
                }
            }
            return true;
        });

        // Auto sort.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Sorting runs once every 10 server ticks.
            if (server.getTickCount() % 10 != 0) return;

            for (ServerLevel level : server.getAllLevels()) {
                // The hub set holds bare positions, so each one is probed in every level; isLoaded
                // skips positions whose chunk is not loaded there.
                for (BlockPos hubPos : StorageHubManager.getActiveHubs()) {

                    if (!level.isLoaded(hubPos)) continue;

                    // EXPANDED AABB: Catches items that 'hop' in the air
                    AABB detectionArea = new AABB(hubPos).move(0, 1, 0).inflate(0.1, 0.5, 0.1);
                    // The box spans x and z from the block edge minus 0.1 to plus 1.1, and y from
                    // 0.5 to 2.5 above the hub's base, so items resting on top or bouncing are
                    // caught.
                    List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, detectionArea, item -> !item.isRemoved());

                    for (ItemEntity itemEntity : items) {
                        // This is the entity's own stack; the deposit shrinks it in place.
                        ItemStack stackToSort = itemEntity.getItem();

                        GlowItemFrame successfulFrame = tryDepositInAnyMatchingFrame(level, hubPos, stackToSort);

                        if (successfulFrame != null) {
                            if (stackToSort.isEmpty()) {
                                itemEntity.discard(); // Stack was fully eaten
                            } else {
                                // Setting the shrunken stack again makes the entity publish its
                                // new count.
                                itemEntity.setItem(stackToSort); // Stack was partially full
                            }

                            spawnTrail(level, hubPos, successfulFrame.blockPosition());
                            StorageFrameLogic.syncFrame(successfulFrame, level);
                            // Each item entity that deposits anything gets its own trail, sync and
                            // sound within one sort pass.
                            level.playSound(null, hubPos, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.2f, 1.5f);
                        }
                    }
                }
            }
        });

        // A label loading with its chunk puts its hub back in the set, so the set is rebuilt from
        // labels as the world loads.
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            if (entity instanceof Display.TextDisplay textDisplay && textDisplay.entityTags().contains("StorageHubText")) {
                BlockPos hubPos = textDisplay.blockPosition().below();
                StorageHubManager.addHub(hubPos);
            }
        });

        ServerEntityEvents.ENTITY_UNLOAD.register((entity, level) -> {
            if (entity instanceof Display.TextDisplay textDisplay && textDisplay.entityTags().contains("StorageHubText")) {
                // Unloading a label drops its hub, so hubs in unloaded chunks are not kept in the
                // set.
                StorageHubManager.removeHub(textDisplay.blockPosition().below());
            }
        });

    }

    // Inserts item in matching frame.
    public static GlowItemFrame tryDepositInAnyMatchingFrame(Level level, BlockPos hubPos, ItemStack toInsert) {
        // The box is 33 blocks along each axis, 16 on every side of the hub block.
        AABB searchBox = new AABB(hubPos).inflate(HUB_RADIUS);
        List<GlowItemFrame> frames = level.getEntitiesOfClass(GlowItemFrame.class, searchBox, f -> f.entityTags().contains("IsStorageFrame"));

        for (GlowItemFrame frame : frames) {
            // Empty frames never match; the match needs the same item and the same components, so
            // differently named or enchanted items do not mix.
            if (!frame.getItem().isEmpty() && ItemStack.isSameItemSameComponents(frame.getItem(), toInsert)) {
                int countBefore = toInsert.getCount();
                putInChain(level, frame, toInsert);
                // The first frame whose chain takes at least one item wins; any remainder stays in
                // toInsert and is not offered to the other frames. With 64 offered and 10 stored,
                // 54 remain and the frame is returned.
                if (toInsert.getCount() < countBefore) {
                    return frame;
                }
            }
        }
        // Null means no item moved anywhere, and toInsert is unchanged.
        return null;
    }

    // Inserts item in all storage behind the item frame till a max of 5 blocks.
    private static boolean putInChain(Level level, GlowItemFrame frame, ItemStack toInsert) {
        // Containers are filled in chain order, nearest the frame first, stopping once the stack
        // is used up.
        List<Container> chain = getContainerChain(level, frame);
        int originalCount = toInsert.getCount();
        for (Container inv : chain) {
            putInContainer(toInsert, inv);
            if (toInsert.isEmpty()) break;
        }
        return toInsert.getCount() < originalCount;
    }

    private static List<Container> getContainerChain(Level level, GlowItemFrame frame) {
        List<Container> chain = new ArrayList<>();
        Set<BlockPos> scannedPositions = new HashSet<>();
        // The walk runs straight back from the frame's facing, one block per step, for at most 5
        // steps.
        Direction behind = frame.getDirection().getOpposite();
        BlockPos currentPos = frame.blockPosition().relative(behind);

        for (int i = 0; i < 5; i++) {
            // The partner half of a double chest is already filled through the combined inventory,
            // so it is skipped; the skip still uses up one of the 5 steps.
            if (scannedPositions.contains(currentPos)) { currentPos = currentPos.relative(behind); continue; }
            Container container = getContainerAt(level, currentPos);
            // The chain ends at the first position without a container, so a gap cuts off
            // everything behind it.
            if (container == null) break;
            scannedPositions.add(currentPos);
            if (level.getBlockState(currentPos).getBlock() instanceof ChestBlock) {
                BlockState state = level.getBlockState(currentPos);
                if (state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
                    Direction sideDir = ChestBlock.getConnectedDirection(state);
                    // Marking the other half keeps a double chest lying along the walk from being
                    // added twice.
                    scannedPositions.add(currentPos.relative(sideDir));
                }
            }
            chain.add(container);
            currentPos = currentPos.relative(behind);
        }
        return chain;
    }

    private static void putInContainer(ItemStack toInsert, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack slot = container.getItem(i);
            // A slot qualifies when it is empty or holds the same item below its limit, the
            // container accepts the item there, and a sided container allows insertion with no
            // face given.
            if ((slot.isEmpty() || (ItemStack.isSameItemSameComponents(toInsert, slot) && slot.getCount() < slot.getMaxStackSize()))
                    && container.canPlaceItem(i, toInsert) && (!(container instanceof WorldlyContainer worldly) || worldly.canPlaceItemThroughFace(i, toInsert, null))) {
                // An empty slot takes up to the item's own stack limit; a partly filled slot
                // takes up to the room left. With 50 to insert and a slot holding 60 of 64, 4 move.
                int canTake = Math.min(toInsert.getCount(), slot.isEmpty() ? toInsert.getMaxStackSize() : slot.getMaxStackSize() - slot.getCount());
                // An empty slot gets a fresh copy trimmed to canTake; a partly filled slot grows
                // in place and the container is marked changed.
                if (slot.isEmpty()) { ItemStack copy = toInsert.copy(); copy.setCount(canTake); container.setItem(i, copy); }
                else { slot.grow(canTake); container.setChanged(); }
                toInsert.shrink(canTake);
                // Slots are filled in index order, so earlier slots fill before later ones.
                if (toInsert.isEmpty()) return;
            }
        }
    }

    private static Container getContainerAt(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // For a chest, ChestBlock gives the combined inventory of a double chest, so both halves
        // fill as one container.
        if (state.getBlock() instanceof ChestBlock cb) return ChestBlock.getContainer(cb, state, level, pos, false);
        // Any other block entity counts as storage if it is a Container, including furnaces and
        // hoppers.
        if (level.getBlockEntity(pos) instanceof Container c) return c;
        return null;
    }

    /**
     * Draws a straight line of particles from just above the hub to the centre of the frame's
     * block.
     */
    public static void spawnTrail(ServerLevel level, BlockPos start, BlockPos end) {
        // Start half a block above the center of the hub block
        Vec3 s = start.getCenter().add(0, 0.5, 0);
        Vec3 e = end.getCenter();

        double distance = s.distanceTo(e);
        // Four particles per block: a distance of 6.5 gives 26 points, and below 0.25 no particles
        // are sent at all.
        int points = (int) (distance * 4); // Four particles per block of distance

        for (int i = 0; i < points; i++) {
            // pct runs from 0 up to (points - 1) / points, so the line stops just short of the
            // frame.
            double pct = (double) i / points;
            double x = s.x + (e.x - s.x) * pct;
            double y = s.y + (e.y - s.y) * pct;
            double z = s.z + (e.z - s.z) * pct;

            // One particle per point with no spread and zero speed, so each stays where it is
            // placed.
            level.sendParticles(ParticleTypes.REVERSE_PORTAL,
                    x, y, z,
                    1, 0, 0, 0, 0.0);
        }
    }
}
