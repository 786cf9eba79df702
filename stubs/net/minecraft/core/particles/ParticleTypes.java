// Stand-in for Minecraft 26.1: particle types, by name; the stand-in draws no particles.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final String REVERSE_PORTAL = "reverse_portal";
}
