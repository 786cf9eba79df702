// Stand-in for Minecraft 26.1: a tag, holding its members.
package net.minecraft.tags;

import java.util.Set;

public record TagKey<T>(Set<T> members) {
}
