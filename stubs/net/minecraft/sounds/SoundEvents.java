// Stand-in for Minecraft 26.1: sound events, by name; the stand-in plays no sound.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final String ITEM_PICKUP = "entity.item.pickup";
}
