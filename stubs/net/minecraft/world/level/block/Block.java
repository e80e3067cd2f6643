// Stand-in for Minecraft's Block: the registry gives it its id.
package net.minecraft.world.level.block;

public class Block {
}
