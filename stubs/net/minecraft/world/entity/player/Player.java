// Stand-in for Minecraft 26.1: a player with two hands, a 36-slot inventory and the last overlay message.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class Player extends Entity {
    /**
     * Kept apart from the inventory here; Minecraft's main hand is its selected hotbar slot.
     */
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private boolean shiftKeyDown;
    private Component overlayMessage;

    public Player(Level level) {
        super(level);
    }

    @Override
    public boolean blocksBuilding() {
        return true;
    }

    /** 0.6 across and 1.8 high, standing on its position. */
    @Override
    public AABB getBoundingBox() {
        return new AABB(getX() - 0.3, getY(), getZ() - 0.3, getX() + 0.3, getY() + 1.8, getZ() + 0.3);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Drops at the feet, ignoring throwRandomly; Minecraft drops from near the eyes and gives null
     * for an empty stack.
     */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    public void sendOverlayMessage(Component message) {
        overlayMessage = message;
    }

    public Component getOverlayMessage() {
        return overlayMessage;
    }

    public static class Abilities {
        public boolean instabuild;
    }

    public static class Inventory extends SimpleContainer {
        Inventory() {
            super(36);
        }

        /** Merges into stacks of the same item, then fills empty slots; shrinks the stack by what went in. */
        public boolean add(ItemStack stack) {
            // True only when all of it fits; Minecraft's add is true when any part went in.
            for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
                if (!items[i].isEmpty() && ItemStack.isSameItemSameComponents(items[i], stack)) {
                    int moved = Math.min(stack.getCount(), items[i].getMaxStackSize() - items[i].getCount());
                    items[i].grow(moved);
                    stack.shrink(moved);
                }
            }
            for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
                if (items[i].isEmpty()) {
                    int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                    items[i] = stack.copy();
                    items[i].setCount(moved);
                    stack.shrink(moved);
                }
            }
            return stack.isEmpty();
        }

        public int countItem(Item item) {
            return Arrays.stream(items).filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
        }
    }
}
