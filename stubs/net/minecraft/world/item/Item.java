// Stand-in for Minecraft's Item: the registry gives it its id.
package net.minecraft.world.item;

public class Item {
}
