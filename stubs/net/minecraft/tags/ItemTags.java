// Stand-in for Minecraft 26.1: the tool tags, each holding the stand-in's tools.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ItemTags {
    public static final TagKey<Item> PICKAXES = new TagKey<>(Set.of(Items.DIAMOND_PICKAXE));
    public static final TagKey<Item> AXES = new TagKey<>(Set.of());
    public static final TagKey<Item> SHOVELS = new TagKey<>(Set.of());
    public static final TagKey<Item> HOES = new TagKey<>(Set.of());
}
