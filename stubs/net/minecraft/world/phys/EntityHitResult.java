// Stand-in for Minecraft 26.1: where a click hit an entity; the game may hand null instead.
package net.minecraft.world.phys;

public class EntityHitResult {
}
