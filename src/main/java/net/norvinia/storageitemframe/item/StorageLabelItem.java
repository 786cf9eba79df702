package net.norvinia.storageitemframe.item;

import com.mojang.math.Transformation;

import java.lang.reflect.Field;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.GlowItemFrame;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.norvinia.storageitemframe.logic.StorageFrameLogic;

import org.joml.Vector3f;

public class StorageLabelItem extends Item {
    public StorageLabelItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Direction face = context.getClickedFace();

        // --- Trying to place Item Frame on Chest/Barrel ---
        BlockState state = context.getLevel().getBlockState(context.getClickedPos());

        // Checks if the clicked block is a valid storage type
        boolean isValidStorage = state.is(Blocks.BARREL) || state.is(Blocks.CHEST);

        // PASS lets other handlers act on blocks that are not storage.
        if (!isValidStorage) {
            return InteractionResult.PASS;
        }

        // The frame and text entities are created on the server only; the client still returns
        // SUCCESS below so the hand-swing plays.
        if (!level.isClientSide()) {
            // --- Place Item Frame ---

            BlockPos spawnPos = pos.relative(face);
            GlowItemFrame frame = new GlowItemFrame(level, spawnPos, face);
            if (!frame.survives()) return InteractionResult.PASS;

            // Set the Glow Item Frame as FIXED (unremovable)
            frame.setInvisible(true);
            try {
                // The "fixed" field is private, so it is set via reflection
                Field field = ItemFrame.class.getDeclaredField("fixed");
                field.setAccessible(true);
                field.set(frame, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            frame.addTag("IsStorageFrame");

            // Add the frame to the world
            level.addFreshEntity(frame);

            // --- Spawning the "Display" Text UNDER the Glow Item Frame ---
            Display.TextDisplay textDisplay = new Display.TextDisplay(EntityType.TEXT_DISPLAY, level);

            // VERY CLOSE to the wall: 0.02 blocks out
            // Below the item: 0.4 blocks down
            double outOffset = 0.02;
            double downOffset = 0.4;

            // Only X and Z get the outward step, so on a top or bottom face the text is just
            // moved down 0.4.
            textDisplay.setPos(
                    frame.getX() + (face.getStepX() * outOffset),
                    frame.getY() - downOffset,
                    frame.getZ() + (face.getStepZ() * outOffset)
            );

            // Match the frame's rotation exactly
            textDisplay.setYRot(frame.getYRot());
            textDisplay.setXRot(frame.getXRot());
            textDisplay.setBillboardConstraints(Display.BillboardConstraints.FIXED);

            // Scale the text down using the 4-parameter Transformation constructor
            float scaleAmount = 0.7f;
            textDisplay.setTransformation(new Transformation(null, null, new Vector3f(scaleAmount, scaleAmount, scaleAmount), null));

            // Remove the dark background
            textDisplay.setBackgroundColor(0);

            textDisplay.setText(Component.literal("Empty"));
            textDisplay.addTag("StorageFrameText");

            level.addFreshEntity(textDisplay);

            // An immediate sync fills in the filter and count instead of leaving "Empty" until the
            // next periodic sync.
            StorageFrameLogic.syncFrame(frame, level);

            // Consume one label item
            context.getItemInHand().shrink(1);
        }

        return InteractionResult.SUCCESS;
    }
}
