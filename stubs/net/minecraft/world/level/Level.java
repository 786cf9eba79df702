// Stand-in for Minecraft 26.1: the blocks, block entities and entities of one level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;

public abstract class Level {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();

    public abstract boolean isClientSide();

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** A new block drops the old block entity and makes its own; the same block with other values keeps it. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Ignores flags and updates no neighbours, unlike Minecraft.
        if (!getBlockState(pos).is(state.getBlock())) {
            blockEntities.remove(pos);
            BlockEntity blockEntity = state.getBlock().newBlockEntity();
            if (blockEntity != null) blockEntities.put(pos, blockEntity);
        }
        blocks.put(pos, state);
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(e -> !e.isRemoved() && e.getBoundingBox().intersects(box) && predicate.test(e)).toList();
    }

    /** No entity that blocks building stands in the block. */
    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        // Tests the whole block, not the state's collision shape as Minecraft does; context is
        // ignored.
        return getEntitiesOfClass(Entity.class, new AABB(pos), Entity::blocksBuilding).isEmpty();
    }

    /**
     * Plays nothing here, unlike Minecraft.
     */
    public void playSound(Player player, BlockPos pos, String sound, SoundSource source, float volume, float pitch) {
    }
}
