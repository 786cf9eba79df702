// Stand-in for Minecraft 26.1: sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS
}
