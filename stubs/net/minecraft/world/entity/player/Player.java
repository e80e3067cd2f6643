// Stand-in for Minecraft's Player: a permission level and an inventory.
package net.minecraft.world.entity.player;

public abstract class Player {
    private final Inventory inventory = new Inventory();
    private final int permissionLevel;

    protected Player(int permissionLevel) { this.permissionLevel = permissionLevel; }

    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    public Inventory getInventory() { return inventory; }
}
