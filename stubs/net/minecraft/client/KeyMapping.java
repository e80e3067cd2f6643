// Stand-in for Minecraft's KeyMapping: counts the presses of its key until the mod consumes them.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

public class KeyMapping {
    private static final Map<Integer, KeyMapping> BOUND = new HashMap<>();
    private final int keyCode;
    private int clicks;

    /**
     * Name and category are dropped here; Minecraft's KeyMapping keeps both.
     */
    public KeyMapping(String name, int keyCode, String category) { this.keyCode = keyCode; }

    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /** The game's part: a registered mapping listens to its key. */
    public static void bind(KeyMapping mapping) { BOUND.put(mapping.keyCode, mapping); }

    /** The game's part: a key pressed while no screen is open. */
    public static void click(int keyCode) {
        KeyMapping mapping = BOUND.get(keyCode);
        if (mapping != null) mapping.clicks++;
    }
}
