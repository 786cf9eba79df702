// Stand-in for Minecraft 26.1: a chest, single or one half of a double chest.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.Property;

public class ChestBlock extends Block {
    public static final Property<ChestType> TYPE = new Property<>();
    public static final Property<Direction> FACING = new Property<>();

    public ChestBlock() {
        super(true);
    }

    @Override
    public BlockState defaultBlockState() {
        return super.defaultBlockState().setValue(TYPE, ChestType.SINGLE).setValue(FACING, Direction.NORTH);
    }

    /** Where the other half lies: clockwise of the facing for a left half, counter-clockwise for a right one. */
    public static Direction getConnectedDirection(BlockState state) {
        Direction clockWise = state.getValue(FACING).getClockWise();
        return state.getValue(TYPE) == ChestType.LEFT ? clockWise : clockWise.getOpposite();
    }

    /** One chest's slots, or both halves of a double chest as one inventory, right half first from either half. */
    public static Container getContainer(ChestBlock block, BlockState state, Level level, BlockPos pos, boolean ignoreBlocked) {
        // ignoreBlocked is ignored; Minecraft returns null if blocked.
        Container here = level.getBlockEntity(pos);
        if (state.getValue(TYPE) == ChestType.SINGLE) return here;
        BlockPos otherPos = pos.relative(getConnectedDirection(state));
        // Minecraft checks the other half's type and facing too.
        if (!level.getBlockState(otherPos).is(block) || !(level.getBlockEntity(otherPos) instanceof Container other)) {
            return here;
        }
        return state.getValue(TYPE) == ChestType.RIGHT ? new CompoundContainer(here, other) : new CompoundContainer(other, here);
    }
}
