// The start: the stand-in game's part around the mod. The working directory is the game folder, so starting
// again in the same folder is the game's restart. Reads commands from standard input (see README).
package com.eldero.example;

import com.blakebr0.mysticalagriculture.registry.CropRegistry;
import com.eldero.EldeRo;
import com.eldero.ma.EldeRoPlugin;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class Start {
    private static final String[] ITEMS = {"iron_ingot", "gold_ingot", "diamond", "emerald", "redstone", "coal",
                                           "iron_block", "gold_block"};
    /**
     * Kept between commands so "shot" renders hover at the last clicked point.
     */
    private static int mouseX, mouseY;

    /** Starts the game with the mod, logs in one player and presses the editor key. */
    public static Minecraft launch(int permissionLevel) {
        // A fresh game bus on every launch, so a second launch in the same JVM (a restart) does
        // not also call the earlier launch's listeners.
        NeoForge.EVENT_BUS = IEventBus.create();
        Language.load(EldeRo.MODID);
        IEventBus modBus = IEventBus.create();
        new EldeRo(modBus, Dist.CLIENT);
        for (String name : ITEMS) {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", name);
            // Blocks are registered before the plugin runs, because apply looks up each stored
            // crux in the block registry. Only names ending in "_block" get a block, so only those
            // can be a crux.
            Registry.register(BuiltInRegistries.ITEM, id, new Item());
            if (name.endsWith("_block")) Registry.register(BuiltInRegistries.BLOCK, id, new Block());
        }
        // The plugin loads the store from the game folder's config, so definitions saved by an
        // earlier launch become crops here.
        new EldeRoPlugin().onRegisterCrops(new CropRegistry());
        // Posted only after the mod constructor has added its listeners to modBus; posted earlier,
        // nothing would be registered.
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterKeyMappingsEvent());

        Minecraft minecraft = new Minecraft(640, 360);
        minecraft.player = new LocalPlayer(permissionLevel);
        ServerPlayer player = new ServerPlayer(permissionLevel);
        // Cleared so that after a restart the new player is index 0, which "inv" reads.
        PacketDistributor.PLAYERS.clear();
        PacketDistributor.PLAYERS.add(player);
        // Login sends the sync, so the client cache is filled before the editor opens.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // Every launch ends with the editor open on the first definition.
        run(minecraft, "key K");
        return minecraft;
    }

    /** Carries out one command line and returns what it prints; null for quit. Each line is one client tick. */
    public static String run(Minecraft minecraft, String line) {
        String[] words = line.trim().split("\\s+");
        String out = "";
        switch (words[0]) {
            case "click" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                int button = words.length > 3 ? Integer.parseInt(words[3]) : 0;
                if (minecraft.screen != null) minecraft.screen.mouseClicked(mouseX, mouseY, button);
            }
            case "type" -> {
                // Drops "type" and the outer spaces but keeps inner ones: "type  no way " types
                // "no way".
                for (char c : line.trim().substring(4).trim().toCharArray()) {
                    if (minecraft.screen != null) minecraft.screen.charTyped(c, 0);
                }
            }
            case "key" -> {
                int key = switch (words[1]) {
                    case "backspace" -> InputConstants.KEY_BACKSPACE;
                    case "enter" -> InputConstants.KEY_RETURN;
                    case "escape" -> InputConstants.KEY_ESCAPE;
                    default -> Character.toUpperCase(words[1].charAt(0)); // GLFW's letter keys are their capitals
                };
                // With a screen open, keys go to that screen. With none open, they go to key
                // mappings, which is how K opens the editor.
                if (minecraft.screen != null) minecraft.screen.keyPressed(key, 0, 0);
                else KeyMapping.click(key);
            }
            case "size" -> minecraft.resize(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            case "shot" -> out = shot(minecraft, words[1]);
            case "inv" -> {
                List<String> stacks = new ArrayList<>();
                for (ItemStack stack : PacketDistributor.PLAYERS.get(0).getInventory().items) {
                    stacks.add(stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()));
                }
                out = "inventory: " + String.join(", ", stacks);
            }
            case "quit" -> {
                // Returns before the tick, so quit does not tick.
                return null;
            }
            default -> out = "commands: click X Y [BUTTON] | type TEXT | key backspace|enter|escape|K | size W H"
                    + " | shot FILE.png | inv | quit";
        }
        // The tick runs EldeRo's key listener, so "key K" only opens the editor here, after the
        // press.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        return out;
    }

    private static String shot(Minecraft minecraft, String file) {
        if (minecraft.screen == null) return "no screen is open";
        GuiGraphics gfx = new GuiGraphics(minecraft.screen.width, minecraft.screen.height, 2);
        minecraft.screen.render(gfx, mouseX, mouseY, 0);
        try {
            ImageIO.write(gfx.image(), "png", new File(file));
        } catch (IOException e) {
            return "could not write " + file + ": " + e.getMessage();
        }
        return "saved " + file;
    }

    public static void main(String[] args) throws IOException {
        // Level 2 is what canEdit and mayEdit require, so with no argument editing is allowed.
        Minecraft minecraft = launch(args.length > 0 ? Integer.parseInt(args[0]) : 2);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) continue;
            String out = run(minecraft, line);
            // Quit stops reading; end of input ends the loop too.
            if (out == null) break;
            if (!out.isEmpty()) System.out.println(out);
        }
    }
}
