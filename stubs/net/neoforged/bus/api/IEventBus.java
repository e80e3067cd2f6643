// Stand-in for NeoForge's IEventBus: each posted event goes to the listeners of its type, in the order they
// were added.
package net.neoforged.bus.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    <T extends Event> T post(T event);

    /** The stand-in game's own bus. */
    static IEventBus create() {
        return new IEventBus() {
            private final List<Object[]> listeners = new ArrayList<>();

            @Override
            public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
                listeners.add(new Object[]{eventType, listener});
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends Event> T post(T event) {
                for (Object[] listener : List.copyOf(listeners)) {
                    if (((Class<?>) listener[0]).isInstance(event)) ((Consumer<T>) listener[1]).accept(event);
                }
                return event;
            }
        };
    }
}
