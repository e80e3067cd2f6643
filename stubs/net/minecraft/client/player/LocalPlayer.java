// Stand-in for Minecraft's LocalPlayer: the client's side of the logged-in player.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(int permissionLevel) { super(permissionLevel); }
}
