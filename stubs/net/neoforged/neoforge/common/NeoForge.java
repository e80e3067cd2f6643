// Stand-in for NeoForge's game event bus holder.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    /** Not final here: each start of the stand-in game begins with a fresh bus. */
    public static IEventBus EVENT_BUS = IEventBus.create();
}
