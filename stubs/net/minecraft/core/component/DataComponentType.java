// Stand-in for Minecraft 26.1: the key of an item stack's data component.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
