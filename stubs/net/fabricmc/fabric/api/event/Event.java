// Stand-in for Fabric API: an event whose invoker combines the listeners in the order they registered.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.world.InteractionResult;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    public Event(Function<List<T>, T> combiner) {
        invoker = combiner.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }

    /**
     * Fabric API's Event has no listener count; this stub adds it.
     */
    public int listenerCount() {
        return listeners.size();
    }

    /** The first result that is not PASS, else PASS. */
    public static <T> InteractionResult firstNonPass(List<T> listeners, Function<T, InteractionResult> call) {
        for (T listener : listeners) {
            InteractionResult result = call.apply(listener);
            if (result != InteractionResult.PASS) return result;
        }
        return InteractionResult.PASS;
    }
}
