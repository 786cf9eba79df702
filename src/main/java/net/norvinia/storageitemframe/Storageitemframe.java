/*
 * Sets up the mod on the server side. It registers the frame handlers, then a block-use handler
 * that turns a tagged glow item frame into a hidden, fixed storage frame with a text label below
 * it when used on a barrel or chest. It also adds a per-level tick hook that refreshes each
 * storage frame's count about once a second. Frames carry the "IsStorageFrame" entity tag and
 * labels carry "StorageFrameText", and StorageFrameLogic finds both only by these tags, so the
 * strings must match there.
 */
package net.norvinia.storageitemframe;

import com.mojang.math.Transformation;

import java.lang.reflect.Field;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.GlowItemFrame;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.norvinia.storageitemframe.logic.StorageFrameLogic;
import net.norvinia.storageitemframe.logic.StorageHubLogic;

import org.joml.Vector3f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Storageitemframe implements ModInitializer {
	public static final String MOD_ID = "storageitemframe";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		StorageFrameLogic.registerEvents();
		StorageHubLogic.registerEvents();

		// --- Placing the Glow Item Frame on a Barrel or Chest ---
		UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
			// Only the server spawns entities, so the client passes and lets the server decide.
			if (level.isClientSide()) return InteractionResult.PASS;

			ItemStack held = player.getItemInHand(hand);
			CustomData data = held.get(DataComponents.CUSTOM_DATA);

			// Only stacks whose custom data holds the "IsStorageFrame" key, as built by
			// ModItems.createStorageLabel, take this path; ordinary glow item frames fall through
			// to PASS and place normally.
			if (held.is(Items.GLOW_ITEM_FRAME) && data != null && data.copyTag().contains("IsStorageFrame")) {
				BlockPos pos = hitResult.getBlockPos();
				Direction face = hitResult.getDirection();
				BlockState state = level.getBlockState(pos);

				boolean isValidStorage =
						state.is(Blocks.BARREL) ||
								state.is(Blocks.CHEST) ||
								state.is(Blocks.TRAPPED_CHEST);

				if (!isValidStorage) return InteractionResult.PASS;

				// The frame hangs in the block in front of the clicked face: clicking the north
				// face of a chest at (0,64,0) puts the frame at (0,64,-1) facing north.
				BlockPos spawnPos = pos.relative(face);
				GlowItemFrame frame = new GlowItemFrame(level, spawnPos, face);
				// A frame that cannot hang there (the spot is blocked or already holds a frame) is not placed.
				if (!frame.survives()) return InteractionResult.PASS;

				// FIXED (unremovable) and INVISIBLE
				frame.setInvisible(true);
				// If the private field cannot be set, the error is logged and placement goes on,
				// so the frame is placed but not fixed.
				try {
					Field fixedField = ItemFrame.class.getDeclaredField("fixed");
					fixedField.setAccessible(true);
					fixedField.set(frame, true);
				} catch (Exception e) {
					LOGGER.error("Failed to set item frame to fixed!", e);
				}

				// The tag is added before the entity joins the level, so every handler and the
				// tick scan see it as a storage frame from the start.
				frame.addTag("IsStorageFrame");
				level.addFreshEntity(frame);

				// --- Spawning the "Display" Text UNDER the Glow Item Frame ---
				Display.TextDisplay textDisplay = new Display.TextDisplay(EntityType.TEXT_DISPLAY, level);

				// The label sits 0.02 out along the face's X/Z step and 0.4 below the frame; for
				// an east face (stepX 1) that is X+0.02, Y-0.4, same Z, and on floor or ceiling
				// faces both steps are 0, so only the drop applies.
				double outOffset = 0.02;
				double downOffset = 0.4;

				textDisplay.setPos(
						frame.getX() + (face.getStepX() * outOffset),
						frame.getY() - downOffset,
						frame.getZ() + (face.getStepZ() * outOffset)
				);

				// Copying the frame's rotation with a FIXED billboard keeps the text flat against
				// the face instead of turning toward each viewer.
				textDisplay.setYRot(frame.getYRot());
				textDisplay.setXRot(frame.getXRot());
				textDisplay.setBillboardConstraints(Display.BillboardConstraints.FIXED);

				float scaleAmount = 0.8f;
				textDisplay.setTransformation(new Transformation(
						null,
						null,
						new Vector3f(scaleAmount, scaleAmount, scaleAmount),
						null
				));

				// A colour of 0 is fully transparent in ARGB, so no background panel is drawn.
				textDisplay.setBackgroundColor(0);
				textDisplay.setText(Component.literal("Empty"));
				textDisplay.addTag("StorageFrameText");

				level.addFreshEntity(textDisplay);

				// Syncing straight away replaces "Empty" with the real count and, for an empty
				// frame, sets its filter item from the container.
				StorageFrameLogic.syncFrame(frame, level);

				// Players in creative mode keep the item.
				if (!player.getAbilities().instabuild) held.shrink(1);
				return InteractionResult.SUCCESS;
			}
			return InteractionResult.PASS;
		});

		// Manual Tick Synchronization (Every 1 Second)
		ServerTickEvents.START_LEVEL_TICK.register(world -> {
			if (world instanceof ServerLevel serverLevel) {
				long currentTime = serverLevel.getGameTime();

				// We scan all entities and only update storage frames
				serverLevel.getAllEntities().forEach(entity -> {
					// Every entity in the level is checked on every tick, but only tagged storage
					// frames go on to the timing test.
					if (entity instanceof GlowItemFrame frame) {
						if (frame.entityTags().contains("IsStorageFrame")) {

							// Frame ID offset spreads the syncs across different ticks
							if ((currentTime + frame.getId()) % 20 == 0) {
								// Adding the entity id spreads frames over the 20-tick cycle: a
								// frame with id 7 syncs at game times 13, 33, 53 and so on, so
								// frames with different ids modulo 20 sync on different ticks.
								StorageFrameLogic.syncFrame(frame, serverLevel);
							}
						}
					}
				});
			}
		});
	}
}
