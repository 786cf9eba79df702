// Stand-in for Minecraft 26.1: the outcome of a click.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, PASS
}
