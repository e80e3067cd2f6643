/*
 * Keeps the last definition list the server synced, and answers the editor's lookups from it by a
 * linear scan in stored order. accept swaps in a whole new list, pushes each definition onto the
 * running crops and then calls the one registered listener. The send methods only post payloads:
 * the local copy changes only when the server's sync comes back.
 */
package com.eldero.client;

import com.eldero.crop.CropDefinition;
import com.eldero.ma.EldeRoPlugin;
import com.eldero.network.EldeRoNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/** 客户端持有的服务端定义副本（按存储顺序），以及发往服务端的请求。 */
public final class ClientCropCache {
    /**
     * Immutable and empty until the first sync, so before login allIds is empty and definition and
     * nextFreeSlot return null.
     */
    private static List<CropDefinition> definitions = List.of();
    /**
     * A single listener: each call to setChangeListener replaces the previous one.
     */
    private static Runnable changeListener;

    private ClientCropCache() {}

    public static List<String> allIds() {
        List<String> ids = new ArrayList<>();
        for (CropDefinition def : definitions) ids.add(def.id);
        return ids;
    }

    public static CropDefinition definition(String id) {
        for (CropDefinition def : definitions) {
            if (def.id.equals(id)) return def;
        }
        return null;
    }

    public static boolean canEdit() {
        LocalPlayer player = Minecraft.getInstance().player;
        // Level 2 mirrors the server's check in EldeRoNetwork.mayEdit; the client result only
        // decides what the editor lets the user try.
        return player != null && player.hasPermissions(2);
    }

    /**
     * Live means a crop was registered at startup, so a standalone crop saved in this session
     * stays not live until the next launch.
     */
    public static boolean isLive(String id) { return EldeRoPlugin.crop(id) != null; }

    /** 第一个空白的槽位；没有则为 null。 */
    public static String nextFreeSlot() {
        for (CropDefinition def : definitions) {
            // Only pool slots count, and blankness uses CropDefinition.isBlank, so a slot whose
            // fields are only whitespace still counts as free.
            if (def.pool && def.isBlank()) return def.id;
        }
        return null;
    }

    public static void setChangeListener(Runnable listener) { changeListener = listener; }

    /** 同步到达：替换副本，槽位的定义同步到运行中的作物，然后通知监听者。 */
    public static void accept(List<CropDefinition> synced) {
        // List.copyOf means later changes to the caller's list do not reach the cache.
        definitions = List.copyOf(synced);
        // EldeRoPlugin.update changes only pool slots that have a registered crop; standalone and
        // unknown ids pass through untouched.
        for (CropDefinition def : definitions) EldeRoPlugin.update(def);
        if (changeListener != null) changeListener.run();
    }

    public static void sendSave(CropDefinition def) {
        PacketDistributor.sendToServer(new EldeRoNetwork.SavePayload(def.toJson()));
    }

    public static void sendDelete(String id) { PacketDistributor.sendToServer(new EldeRoNetwork.DeletePayload(id)); }

    public static void sendGive(String kind, String id) {
        PacketDistributor.sendToServer(new EldeRoNetwork.GivePayload(kind, id));
    }
}
