// Stand-in for NeoForge's PacketDistributor: the network inside this process. A payload is encoded and
// decoded with its registered codec, then handled on the other side with that side's player.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PacketDistributor {
    /** The players logged in to the server; the first is this process's client. */
    public static final List<ServerPlayer> PLAYERS = new ArrayList<>();
    private static final Map<ResourceLocation, Object[]> TO_SERVER = new HashMap<>();
    private static final Map<ResourceLocation, Object[]> TO_CLIENT = new HashMap<>();

    /** Where PayloadRegistrar puts each registered payload. */
    public static void route(CustomPacketPayload.Type<?> type, StreamCodec<?, ?> codec, IPayloadHandler<?> handler,
                             boolean toServer) {
        (toServer ? TO_SERVER : TO_CLIENT).put(type.id(), new Object[]{codec, handler});
    }

    public static void sendToServer(CustomPacketPayload payload) { deliver(TO_SERVER, payload, PLAYERS.get(0)); }

    /**
     * The player argument is ignored: every call reaches this process's client, whereas NeoForge
     * sends only to that player.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        deliver(TO_CLIENT, payload, Minecraft.getInstance().player);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        for (ServerPlayer player : PLAYERS) sendToPlayer(player, payload);
    }

    @SuppressWarnings("unchecked")
    private static void deliver(Map<ResourceLocation, Object[]> routes, CustomPacketPayload payload, Player receiver) {
        Object[] route = routes.get(payload.type().id());
        if (route == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) route[0];
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        codec.encode(buffer, payload);
        ((IPayloadHandler<CustomPacketPayload>) route[1]).handle(codec.decode(buffer), () -> receiver);
    }
}
