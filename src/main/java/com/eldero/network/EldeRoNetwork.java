/*
 * Defines four string-based payloads and the server logic behind them. For a save or delete, the
 * client sends JSON or an id. The server checks the sender's permission and the id, updates the
 * store and the live slot crop, and then sends the whole list to every player.
 * ClientCropCache.accept then replaces its copy with that list. Login sends the same sync to the
 * player who joins. Give only fills the sender's inventory: it changes no definition and sends no
 * sync.
 */
package com.eldero.network;

import com.blakebr0.mysticalagriculture.api.crop.Crop;
import com.eldero.EldeRo;
import com.eldero.client.ClientCropCache;
import com.eldero.crop.CropDefinition;
import com.eldero.crop.EldeRoStore;
import com.eldero.ma.EldeRoPlugin;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 载荷与服务端处理：保存、删除、给予（客户端 → 服务端），全部定义的同步（服务端 → 客户端）。 */
public final class EldeRoNetwork {
    private EldeRoNetwork() {}

    /**
     * Carries a whole definition as one JSON string; the server decodes it in onSave.
     */
    public record SavePayload(String json) implements CustomPacketPayload {
        public static final Type<SavePayload> TYPE = new Type<>(payloadId("save"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SavePayload> CODEC =
                StreamCodec.composite(ByteBufCodecs.STRING_UTF8, SavePayload::json, SavePayload::new);

        @Override
        public Type<SavePayload> type() { return TYPE; }
    }

    public record DeletePayload(String id) implements CustomPacketPayload {
        public static final Type<DeletePayload> TYPE = new Type<>(payloadId("delete"));
        public static final StreamCodec<RegistryFriendlyByteBuf, DeletePayload> CODEC =
                StreamCodec.composite(ByteBufCodecs.STRING_UTF8, DeletePayload::id, DeletePayload::new);

        @Override
        public Type<DeletePayload> type() { return TYPE; }
    }

    /** kind 为 "seed" 或 "essence"。 */
    public record GivePayload(String kind, String id) implements CustomPacketPayload {
        public static final Type<GivePayload> TYPE = new Type<>(payloadId("give"));
        public static final StreamCodec<RegistryFriendlyByteBuf, GivePayload> CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, GivePayload::kind, ByteBufCodecs.STRING_UTF8, GivePayload::id, GivePayload::new);

        @Override
        public Type<GivePayload> type() { return TYPE; }
    }

    public record SyncPayload(String json) implements CustomPacketPayload {
        public static final Type<SyncPayload> TYPE = new Type<>(payloadId("sync"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncPayload> CODEC =
                StreamCodec.composite(ByteBufCodecs.STRING_UTF8, SyncPayload::json, SyncPayload::new);

        @Override
        public Type<SyncPayload> type() { return TYPE; }
    }

    private static ResourceLocation payloadId(String path) { return ResourceLocation.fromNamespaceAndPath(EldeRo.MODID, path); }

    public static void register(RegisterPayloadHandlersEvent event) {
        // The three client-to-server payloads go to the handlers below. The sync handler runs on
        // the client, parses the list and passes it to the cache.
        event.registrar("1")
                .playToServer(SavePayload.TYPE, SavePayload.CODEC, EldeRoNetwork::onSave)
                .playToServer(DeletePayload.TYPE, DeletePayload.CODEC, EldeRoNetwork::onDelete)
                .playToServer(GivePayload.TYPE, GivePayload.CODEC, EldeRoNetwork::onGive)
                .playToClient(SyncPayload.TYPE, SyncPayload.CODEC,
                        (payload, context) -> ClientCropCache.accept(CropDefinition.listFromJson(payload.json())));
    }

    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players get the sync.
        if (event.getEntity() instanceof ServerPlayer player) PacketDistributor.sendToPlayer(player, sync());
    }

    /**
     * Always the full list in store order, never just the changed entry.
     */
    private static SyncPayload sync() { return new SyncPayload(CropDefinition.toJson(EldeRoStore.get().all())); }

    // 保存和删除：需要权限等级 2 和合法的 id；改动写入存储，槽位的定义同步到运行中的作物，再同步给每个玩家。
    private static boolean mayEdit(IPayloadContext context, String id) {
        // Both parts must pass: without level 2, or with an id such as "Bad Id", nothing is stored
        // and no sync is sent.
        return context.player().hasPermissions(2) && EldeRoStore.isValidId(id);
    }

    private static void onSave(SavePayload payload, IPayloadContext context) {
        // The id used for the checks comes from the JSON itself.
        CropDefinition def = CropDefinition.fromJson(payload.json());
        if (!mayEdit(context, def.id)) return;
        // Normalizing here means the stored data is tidy whatever the client sent, for example a
        // name of " Ruby " is stored as "Ruby".
        def.normalize();
        EldeRoStore.get().save(def);
        changed(def.id);
    }

    private static void onDelete(DeletePayload payload, IPayloadContext context) {
        if (!mayEdit(context, payload.id())) return;
        EldeRoStore.get().delete(payload.id());
        changed(payload.id());
    }

    private static void changed(String id) {
        // After deleting a standalone crop the lookup returns null and only the sync goes out; a
        // deleted slot gets its new blank definition applied, which disables its crop.
        CropDefinition def = EldeRoStore.get().definition(id);
        if (def != null) EldeRoPlugin.update(def);
        // Every player receives the sync, including the sender, which is how the editor's own
        // cache learns of the change.
        PacketDistributor.sendToAllPlayers(sync());
    }

    /** 给予：仅限运行中的作物，一组（64 个）种子或精华放入发送者的背包。 */
    private static void onGive(GivePayload payload, IPayloadContext context) {
        Crop crop = EldeRoPlugin.crop(payload.id());
        // Only crops registered at startup have a Crop, so a standalone crop saved in this session
        // gives nothing.
        if (crop == null) return;
        context.player().getInventory().add(
                new ItemStack("seed".equals(payload.kind()) ? crop.getSeedsItem() : crop.getEssenceItem(), 64));
    }
}
