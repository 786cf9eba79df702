// Stand-in for Minecraft 26.1: a block state property.
package net.minecraft.world.level.block.state.properties;

public final class Property<T> {
}
