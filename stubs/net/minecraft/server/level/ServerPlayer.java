// Stand-in for Minecraft's ServerPlayer: the server's side of a logged-in player.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(int permissionLevel) { super(permissionLevel); }
}
