/*
 * End-to-end tests of the editor. Each test points FML's paths at a new temp folder, launches
 * through Start and then sends the same text commands a user would. Widgets are found by their
 * translated labels and clicked 2 pixels inside. The asserts read the editor's draft and dev
 * helpers, the rendered text, the client cache, the store file and the live MA crops, so one test
 * covers the screen, the payloads, the store and the plugin together. Calling start twice in one
 * test reuses the folder, which is how restarts are checked.
 */
package com.eldero;

import static org.junit.jupiter.api.Assertions.*;

import com.blakebr0.mysticalagriculture.api.crop.Crop;
import com.blakebr0.mysticalagriculture.api.crop.CropTextures;
import com.blakebr0.mysticalagriculture.api.crop.CropTier;
import com.blakebr0.mysticalagriculture.api.lib.LazyIngredient;
import com.eldero.client.ClientCropCache;
import com.eldero.client.CropEditorScreen;
import com.eldero.client.ItemPickerScreen;
import com.eldero.crop.CropDefinition;
import com.eldero.crop.EldeRoStore;
import com.eldero.example.Start;
import com.eldero.i18n.Tr;
import com.eldero.ma.EldeRoPlugin;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The editor's tasks, driven through the stand-in game as the start joins it (640 by 360: fieldX 172, y0 120). */
class CropEditorTest {
    /**
     * JUnit makes a new folder for each test, so every test starts with blank slots and no store
     * file.
     */
    @TempDir Path game;
    Minecraft mc;

    void start(int permissionLevel) {
        // Must come before launch, because crop registration loads the store from the config
        // folder under this path.
        FMLPaths.loadAbsolutePaths(game);
        mc = Start.launch(permissionLevel);
    }

    /**
     * Each call is one client tick and returns what the command printed.
     */
    String cmd(String line) { return Start.run(mc, line); }

    /**
     * The cast fails if another screen, such as the item picker, is open.
     */
    CropEditorScreen editor() { return (CropEditorScreen) mc.screen; }

    CropDefinition draft() { return editor().devDraft(); }

    /**
     * Matches only visible widgets, by exact label, and takes the first in child order; with no
     * match it returns null, so click then throws.
     */
    AbstractWidget widget(String message) {
        for (var child : mc.screen.children()) {
            if (child instanceof AbstractWidget w && w.visible && w.getMessage().getString().equals(message)) return w;
        }
        return null;
    }

    void click(String message) {
        AbstractWidget w = widget(message);
        // Adding 2 puts the click inside the widget's top-left corner.
        cmd("click " + (w.getX() + 2) + " " + (w.getY() + 2));
    }

    /**
     * Labels are resolved through the language file, so the tests follow whatever text it holds.
     */
    void clickKey(String key) { click(Tr.s("eldero.ui." + key)); }

    void name(String name) {
        // Clicking the name box focuses it, so the typed text goes there.
        clickKey("field_name");
        cmd("type " + name);
    }

    /** Left click on an item slot, then the picker's "use typed text". */
    void pick(int x, int y, String id) {
        // The slot click must open the picker. The typed text goes to the picker's focused search
        // box, and "use typed" returns that text to the editor.
        cmd("click " + (x + 2) + " " + (y + 2));
        assertInstanceOf(ItemPickerScreen.class, mc.screen);
        cmd("type " + id);
        clickKey("picker_use_typed");
    }

    String shown() {
        // Renders without a pointer over any widget and collects every string that was drawn.
        GuiGraphics gfx = new GuiGraphics(mc.screen.width, mc.screen.height, 1);
        mc.screen.render(gfx, 0, 0, 0);
        return String.join("\n", gfx.texts());
    }

    /**
     * The same path EldeRoStore.load resolves under the config folder.
     */
    String storeFile() throws IOException { return Files.readString(game.resolve("config/eldero_crops.json")); }

    @Test
    void opensWithItsKeyOnTheFirstCrop() {
        start(2);
        // launch has already pressed K, so the editor is open on the first slot.
        assertEquals("slot_1", draft().id);
        assertTrue(shown().contains("slot_1 · 1/16" + Tr.s("eldero.ui.slot_active")));
        cmd("key escape");
        assertNull(mc.screen);
        cmd("key K");
        assertInstanceOf(CropEditorScreen.class, mc.screen);
    }

    @Test
    void browseWrapsAndNextConfiguredJumpsOrSaysNone() {
        start(2);
        // Going back from slot_1 wraps to slot_16, and ▶ returns to slot_1.
        click("◀");
        assertEquals("slot_16", draft().id);
        click("▶");
        // With nothing configured, next stays on slot_1 and shows the empty-list message.
        clickKey("button_next");
        assertEquals("slot_1", draft().id);
        assertTrue(shown().contains(Tr.s("eldero.ui.empty_list")));
        click("▶");
        click("▶");
        name("Ruby");
        clickKey("button_save");
        click("◀");
        clickKey("button_next");
        // Trace: two ▶ from slot_1 reach slot_3, which is named and saved, ◀ goes to slot_2, and
        // next jumps forward to slot_3.
        assertEquals("slot_3", draft().id);
    }

    @Test
    void tabsSwitchPages() {
        start(2);
        clickKey("tab_seed");
        assertNotNull(widget(Tr.s("eldero.ui.seed_recipe_prefix") + Tr.s("eldero.ui.seed_mode_auto")));
        assertNull(widget(Tr.s("eldero.ui.field_name")));
        clickKey("tab_essence");
        assertNotNull(widget(Tr.s("eldero.ui.product_recipe_prefix") + Tr.s("eldero.ui.mode_none")));
        clickKey("tab_basics");
        assertNotNull(widget(Tr.s("eldero.ui.field_name")));
    }

    @Test
    void basicsTogglesNameColourAndCrux() {
        start(2);
        // Each click advances one step: tier 1 to 2, texture ingot to rock, enabled to false, item
        // head to true.
        click(Tr.s("eldero.ui.tier_prefix") + "1");
        click(Tr.c("eldero.ui.texture_prefix", Tr.s("eldero.ui.texture_ingot")).getString());
        clickKey("enabled_yes");
        click(Tr.c("eldero.ui.head_prefix", Tr.s("eldero.ui.head_texture")).getString());
        name("Ruby Gem");
        assertEquals(List.of("2", "rock", "false", "true", "Ruby Gem", "ruby_gem"), List.of(
                draft().tier, draft().texture, "" + draft().enabled, "" + draft().itemHead, draft().displayName,
                editor().devIdValue()));
        clickKey("color_essence");
        // Clicks at (172 + 72 + 8, 182) = (252, 182) with the essence colour as target, which the
        // test expects to set 0xFF5555.
        cmd("click " + (172 + 4 * 18 + 8) + " 182");
        assertEquals(0xFF5555, editor().devRawColor(1));
        clickKey("field_hex");
        // Seven backspaces clear "#FF5555" before the new value is typed.
        for (int i = 0; i < 7; i++) cmd("key backspace");
        cmd("type #123456");
        assertEquals(0x123456, editor().devRawColor(1));
        cmd("click 174 212");
        // Clicking the crux field opens the picker; the typed text filters it and the result
        // button picks the block.
        cmd("type iron_b");
        click("minecraft:iron_block");
        assertEquals("minecraft:iron_block", draft().crux);
        // A right click clears the crux.
        cmd("click 174 212 1");
        assertEquals("", draft().crux);
    }

    @Test
    void seedRecipeModesAndSlots() {
        start(2);
        clickKey("tab_seed");
        // In auto mode the slot at (172, 152) is the seed material.
        pick(172, 152, "minecraft:emerald");
        assertEquals("minecraft:emerald", draft().seedMaterial);
        click(Tr.s("eldero.ui.seed_recipe_prefix") + Tr.s("eldero.ui.seed_mode_auto"));
        assertEquals("custom", draft().seedMode);
        // In custom mode the same slot is the seed input, and (312, 174) is expected to be
        // ingredient 7.
        pick(172, 152, "minecraft:diamond");
        pick(172 + 20 * 7, 174, "#c:ingots");
        assertEquals("minecraft:diamond", draft().seedInput);
        assertEquals("#c:ingots", draft().seedIngredients.get(7));
        // The mode cycles auto, custom, none.
        click(Tr.s("eldero.ui.seed_recipe_prefix") + Tr.s("eldero.ui.seed_mode_custom"));
        assertEquals("none", draft().seedMode);
    }

    @Test
    void essenceProductModesPedestalsAndCount() {
        start(2);
        clickKey("tab_essence");
        // The product mode cycles none, infusion, crafting.
        click(Tr.s("eldero.ui.product_recipe_prefix") + Tr.s("eldero.ui.mode_none"));
        assertEquals("infusion", draft().essenceMode);
        pick(172, 152, "minecraft:coal");
        pick(172, 176, "minecraft:gold_ingot");
        assertEquals("minecraft:coal", draft().essenceIngredients.get(0));
        assertEquals("minecraft:gold_ingot", draft().essenceResult);
        // Seventy clicks each way show the count stops at 64 and at 1.
        for (int i = 0; i < 70; i++) click("+");
        assertEquals(64, draft().essenceResultCount);
        for (int i = 0; i < 70; i++) click("-");
        assertEquals(1, draft().essenceResultCount);
        click(Tr.s("eldero.ui.product_recipe_prefix") + Tr.s("eldero.ui.product_mode_altar"));
        assertEquals("crafting", draft().essenceMode);
    }

    @Test
    void saveReachesStoreSyncAndTheLiveSlotCrop() throws IOException {
        start(2);
        Crop crop = EldeRoPlugin.crop("slot_1");
        assertFalse(crop.isEnabled(), "a blank slot's crop is not enabled");
        click(Tr.s("eldero.ui.tier_prefix") + "1");
        click(Tr.c("eldero.ui.texture_prefix", Tr.s("eldero.ui.texture_ingot")).getString());
        // The spaces around the name are expected to be trimmed in the stored file.
        name(" Ruby ");
        cmd("click " + (172 + 4 * 18 + 8) + " 182");
        pick(172, 210, "minecraft:gold_block");
        clickKey("tab_seed");
        pick(172, 152, "#c:ingots");
        clickKey("button_save");
        assertTrue(storeFile().contains("\"displayName\": \"Ruby\""));
        // The blank padded ingredient entries are all dropped when the server normalizes.
        assertTrue(storeFile().contains("\"seedIngredients\": []"));
        assertEquals("Ruby", ClientCropCache.definition("slot_1").displayName);
        assertEquals("Ruby", crop.getDisplayName().getString());
        assertEquals(0xFF5555, crop.getFlowerColor());
        // The seed colour was never set, so 0 leaves the crop's own value of -1.
        assertEquals(-1, crop.getSeedColor(), "colour 0 keeps the crop's own");
        assertSame(CropTier.TWO, crop.getTier());
        assertSame(CropTextures.ROCK_CROP_TEXTURES, crop.getTextures());
        assertSame(BuiltInRegistries.BLOCK.get(ResourceLocation.tryParse("minecraft:gold_block")), crop.getCruxBlock());
        // The leading '#' is removed and the rest becomes a tag ingredient.
        assertEquals(LazyIngredient.tag("c:ingots"), crop.getCraftingMaterial());
        assertTrue(crop.isEnabled());
    }

    @Test
    void newTakesTheFirstFreeSlotOrSaysNone() {
        start(2);
        // Each press of "new" takes the lowest blank slot, in order slot_1 to slot_16.
        for (int i = 1; i <= EldeRoStore.POOL_SIZE; i++) {
            clickKey("button_new");
            assertEquals("slot_" + i, draft().id);
            name("Crop " + i);
            clickKey("button_save");
        }
        // With all 16 slots named, the next press shows the no-slots message.
        clickKey("button_new");
        assertTrue(shown().contains(Tr.s("eldero.ui.no_slots")));
    }

    @Test
    void createStandaloneChecksItsIdAndIsLiveAfterARestart() throws IOException {
        start(2);
        name("Ruby Gem Crop Extra");
        clickKey("button_create_standalone");
        assertTrue(storeFile().contains("\"id\": \"ruby_gem_crop_extra\""));
        assertFalse(ClientCropCache.definition("ruby_gem_crop_extra").pool);
        // 17/17: the new crop follows the 16 slots, and is shown as pending because it has no live
        // crop yet.
        assertTrue(shown().contains("ruby_gem_crop_extra · 17/17" + Tr.s("eldero.ui.slot_pending")));
        assertEquals("", editor().devOverlapReport(), "the long status line stays clear of the buttons");
        clickKey("label_standalone_id");
        // Twenty-four backspaces clear the 19-character suggested id before the invalid "no way"
        // is typed.
        for (int i = 0; i < 24; i++) cmd("key backspace");
        cmd("type no way");
        clickKey("button_create_standalone");
        assertTrue(shown().contains(Tr.s("eldero.ui.invalid_id")));
        clickKey("label_standalone_id");
        for (int i = 0; i < 8; i++) cmd("key backspace");
        cmd("type slot_2");
        clickKey("button_create_standalone");
        // Eight backspaces cleared "no way", and slot_2 is refused as an existing id.
        assertTrue(shown().contains("slot_2" + Tr.s("eldero.ui.name_taken")));
        // A second launch in the same folder loads the file and registers the standalone crop, so
        // it is now live.
        start(2);
        assertTrue(ClientCropCache.isLive("ruby_gem_crop_extra"));
    }

    @Test
    void deleteBlanksASlotAndRemovesAStandaloneCrop() throws IOException {
        start(2);
        name("Ruby");
        clickKey("button_save");
        clickKey("button_delete");
        assertTrue(ClientCropCache.definition("slot_1").isBlank());
        clickKey("button_create_standalone");
        clickKey("button_delete");
        // The standalone crop created from the name left in the field is removed entirely, from
        // both the file and the cache.
        assertFalse(storeFile().contains("ruby"));
        assertFalse(ClientCropCache.allIds().contains("ruby"));
    }

    @Test
    void giveSeedsAndEssenceOfALiveCrop() {
        start(2);
        clickKey("button_give_seeds");
        clickKey("button_give_essence");
        // slot_1 is live even though blank, so both gifts arrive, seeds first.
        assertEquals("inventory: 64 eldero:slot_1_seeds, 64 eldero:slot_1_essence", cmd("inv"));
    }

    @Test
    void readOnlyBrowsesAndTheServerRefusesEdits() {
        // Level 0 is below the level 2 that both the editor and the server require.
        start(0);
        assertTrue(shown().contains(Tr.s("eldero.ui.read_only")));
        assertFalse(widget(Tr.s("eldero.ui.button_save")).active);
        assertFalse(widget(Tr.s("eldero.ui.field_name")).active);
        click("▶");
        assertEquals("slot_2", draft().id);
        // Payloads sent directly bypass the disabled buttons; the server refuses them, so no store
        // file appears.
        ClientCropCache.sendSave(CropDefinition.createDefault("slot_1", true, "Ruby"));
        ClientCropCache.sendDelete("slot_1");
        assertFalse(Files.exists(game.resolve("config/eldero_crops.json")));
    }

    @Test
    void aSmallWindowShowsOnlyTheMessageAndClose() {
        start(2);
        // 365 by 300 is expected to be too small, leaving only the close button as a child.
        cmd("size 365 300");
        assertEquals(1, mc.screen.children().size());
        assertTrue(shown().contains(Tr.s("eldero.ui.too_small_title")));
        clickKey("close");
        assertNull(mc.screen);
    }

    @Test
    void layoutSelfCheckIsEmptyOnEachPage() {
        start(2);
        // Three pairs of modes, so every seed mode and every product mode is laid out at least
        // once.
        String[][] modes = {{"auto", "none"}, {"custom", "infusion"}, {"none", "crafting"}};
        for (String[] mode : modes) {
            editor().devSetSeedMode(mode[0]);
            editor().devSetEssenceMode(mode[1]);
            for (int page = 0; page < 3; page++) {
                editor().devSwitchPage(page);
                // Renders each page before its layout reports are read.
                shown();
                assertEquals("", editor().devBoundsReport(), "page " + page);
                assertEquals("", editor().devOverlapReport(), "page " + page);
            }
        }
    }

    @Test
    void hexBoxAndPaletteSetTheTargetColour() {
        start(2);
        clickKey("field_hex");
        cmd("key backspace");
        // Removing one character leaves a partial value that does not change the colour.
        assertEquals(0, editor().devRawColor(0), "partial input keeps the colour");
        for (int i = 0; i < 6; i++) cmd("key backspace");
        // A cleared box stores 0, which apply skips, so the live crop keeps its colour.
        assertEquals(0, editor().devRawColor(0), "an empty box is 0, the live crop's colour");
        cmd("type 00aa00");
        assertEquals(0x00AA00, editor().devRawColor(0));
        clickKey("color_seed");
        // With the seed colour as target, only that colour changes.
        assertTrue(editor().devClickPalette(4));
        assertEquals(List.of(0x00AA00, 0, 0xFF5555), List.of(editor().devRawColor(0), editor().devRawColor(1),
                editor().devRawColor(2)), "only the target changes");
    }

    @Test
    void idBoxFollowsTheNameWithAFreeIdUntilTyped() {
        start(2);
        name("Slot 2");
        // The suggested "slot_2" is taken by a slot, so the editor is expected to add "_1".
        assertEquals("slot_2_1", editor().devIdValue());
        for (int i = 0; i < 6; i++) cmd("key backspace");
        cmd("type 红宝石");
        // The name has no usable characters, so the id is "crop_" plus the name's hash suffix.
        assertEquals("crop_" + EldeRoStore.hashSuffix("红宝石"), editor().devIdValue());
        clickKey("label_standalone_id");
        cmd("key backspace");
        name("x");
        // Once the id box has been edited by hand, a new name no longer changes it.
        assertTrue(editor().devIdValue().startsWith("crop_"), "a typed id stops following");
    }

    @Test
    void serverRefusesInvalidIdsAndGivesOnlyForLiveCrops() {
        start(2);
        // "Bad Id" fails isValidId on the server, so nothing is written.
        ClientCropCache.sendSave(CropDefinition.createDefault("Bad Id", false, "Bad"));
        assertFalse(Files.exists(game.resolve("config/eldero_crops.json")));
        name("Ruby");
        clickKey("button_create_standalone");
        assertFalse(widget(Tr.s("eldero.ui.button_give_seeds")).active);
        ClientCropCache.sendGive("seed", "ruby");
        // The new standalone crop has no live crop, so a direct give request adds nothing.
        assertEquals("inventory: ", cmd("inv"));
    }
}
