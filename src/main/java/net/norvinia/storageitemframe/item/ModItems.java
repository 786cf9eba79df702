package net.norvinia.storageitemframe.item;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

public class ModItems {

    /**
     * Creates a Glow Item Frame pre-configured as a Storage Item Frame.
     */
    public static ItemStack createStorageLabel() {
        ItemStack stack = new ItemStack(Items.GLOW_ITEM_FRAME);

        // Set Data Component
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("IsStorageFrame", true);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));

        // Set Data Component for the item name
        stack.set(DataComponents.ITEM_NAME,
            Component.literal("Storage Item Frame")
                    .withStyle(style -> style.withColor(ChatFormatting.YELLOW).withItalic(false))
        );

        return stack;
    }

    /**
     * Creates a Lodestone configured as a Storage Hub.
     */
    public static ItemStack createStorageHub() {
        ItemStack stack = new ItemStack(Items.LODESTONE);

        // Set Data Component
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("IsStorageHub", true);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));

        // Set Data Component for the item name
        stack.set(DataComponents.ITEM_NAME,
            Component.literal("Storage Hub")
                    .withStyle(style -> style.withColor(0x55FFFF).withItalic(false).withBold(true))
        );

        return stack;
    }
}
