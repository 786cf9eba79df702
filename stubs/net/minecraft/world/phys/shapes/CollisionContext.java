// Stand-in for Minecraft 26.1: who a block's shape is asked for; the stand-in's blocks are the same for all.
package net.minecraft.world.phys.shapes;

public final class CollisionContext {
    private static final CollisionContext EMPTY = new CollisionContext();

    public static CollisionContext empty() {
        return EMPTY;
    }
}
