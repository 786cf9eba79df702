package net.norvinia.storageitemframe;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

public class StorageHubManager {
    private static final Set<BlockPos> ACTIVE_HUBS = new HashSet<>();

    /**
     * The returned set is the live backing set, not a copy, so callers that modify it change the
     * registry directly.
     */
    public static Set<BlockPos> getActiveHubs() {
        return ACTIVE_HUBS;
    }

    public static void addHub(BlockPos pos) {
        // Store an immutable copy so a mutable position passed in can't change the set entry
        ACTIVE_HUBS.add(pos.immutable());
    }

    /**
     * Matching is by BlockPos equality, so a mutable position with the same coordinates removes
     * the stored immutable entry.
     */
    public static void removeHub(BlockPos pos) {
        ACTIVE_HUBS.remove(pos);
    }
}
