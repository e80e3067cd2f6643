// Stand-in for Minecraft's player inventory: the stacks it was given, in order.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>();

    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Never merges stacks or reports full.
        items.add(stack);
        return true;
    }
}
