// Stand-in for Minecraft 26.1: entity types.
package net.minecraft.world.entity;

public final class EntityType<T extends Entity> {
    public static final EntityType<Display.TextDisplay> TEXT_DISPLAY = new EntityType<>();
}
