/*
 * Wires the mod into two buses. Payload registration goes on the mod bus, and the login sync goes
 * on the game bus. A client also gets an editor key mapping, which is registered when
 * RegisterKeyMappingsEvent is posted and polled after every client tick. Nothing runs in the
 * constructor itself: each step waits for its event to be posted.
 */
package com.eldero;

import com.eldero.client.CropEditorScreen;
import com.eldero.network.EldeRoNetwork;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** 模组入口：注册载荷、登录同步；客户端再注册编辑器按键，按下时打开编辑器。 */
@Mod(EldeRo.MODID)
public final class EldeRo {
    public static final String MODID = "eldero";

    /**
     * Only adds listeners, so the caller must post RegisterPayloadHandlersEvent and
     * RegisterKeyMappingsEvent on the same mod bus afterwards, or the payloads and the key will
     * not exist.
     */
    public EldeRo(IEventBus modBus, Dist dist) {
        modBus.addListener(RegisterPayloadHandlersEvent.class, EldeRoNetwork::register);
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class, EldeRoNetwork::onLogin);
        if (dist.isClient()) {
            // The mapping object is shared by the registration listener and the tick listener, so
            // the key that gets registered is the same one whose clicks are read.
            KeyMapping openEditor = new KeyMapping("key.eldero.open_editor", InputConstants.KEY_K, "key.categories.eldero");
            modBus.addListener(RegisterKeyMappingsEvent.class, event -> event.register(openEditor));
            // The while loop handles every press queued since the last tick: two presses in one
            // tick open a new editor twice, and the second replaces the first.
            NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> {
                while (openEditor.consumeClick()) Minecraft.getInstance().setScreen(new CropEditorScreen());
            });
        }
    }
}
