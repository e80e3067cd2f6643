/*
 * A client-side editor screen for crop definitions held in ClientCropCache. It loads one
 * definition into a private working copy (the draft) and lets the user change it across three
 * pages of widgets and hand-drawn item slots. It then sends snapshots back through ClientCropCache
 * to save, delete or give items. Every structural change goes through rebuildWidgets, which
 * re-runs init and rebuilds all widgets from the draft, so the draft, the page, the colour target
 * and the id-following flags are the state that outlives a rebuild. A cache change listener is
 * registered in init and cleared in removed. Item slots are SlotBox records drawn in render and
 * hit-tested in mouseClicked, and the dev methods expose state, simulated clicks and layout
 * reports for tests.
 */
package com.eldero.client;

import com.blakebr0.mysticalagriculture.api.crop.Crop;
import com.eldero.crop.CropDefinition;
import com.eldero.crop.EldeRoStore;
import com.eldero.i18n.Tr;
import com.eldero.ma.EldeRoPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class CropEditorScreen extends Screen {
    /**
     * Side length in pixels of a hand-drawn item slot; render, the hit tests and the overlap
     * report all use it, and clear buttons sit CELL + 4 to the right of their slot.
     */
    private static final int CELL = 18;

    // ---- 布局 ----
    private static final int SWATCH = 16;
    /**
     * Pixel gap between palette swatches, so each swatch takes SWATCH + SWATCH_GAP = 18 pixels of
     * pitch both across and down.
     */
    private static final int SWATCH_GAP = 2;
    /**
     * Swatches per palette row; with 16 entries and 16 columns the palette is exactly one row
     * high.
     */
    private static final int PALETTE_COLS = 16;

    /**
     * Width of the label column: labels are drawn at rx and input fields start at rx + GUTTER.
     */
    private static final int GUTTER = 62;

    // 颜色分层
    private static final int TEXT = 0xFFE0E0E0;
    /**
     * Colours are full ARGB with an opaque alpha byte, because drawString and fill take ARGB
     * values.
     */
    private static final int TITLE = 0xFFFFD24A;
    private static final int HINT = 0xFF9E9E9E;
    private static final int GOOD = 0xFF80FF80;
    private static final int BAD = 0xFFFF8080;

    /**
     * Background fills used by renderBackground for the panel body and for the darker navigation
     * and content strips.
     */
    private static final int PANEL = 0xFF262626;
    private static final int STRIP = 0xFF1E1E1E;

    /**
     * Resolved once through Tr.s when the class is initialised, so the tab captions are fixed for
     * the life of the class. The array index is the page number used throughout (0 basics, 1 seed,
     * 2 essence).
     */
    private static final String[] PAGE_NAMES = {Tr.s("eldero.ui.tab_basics"), Tr.s("eldero.ui.tab_seed"),
                                                Tr.s("eldero.ui.tab_essence")};
    /**
     * The index doubles as colorTarget: 0 selects the flower colour, 1 the essence colour and 2
     * the seed colour, matching rawColorAt and setColorAt.
     */
    private static final String[] COLOR_NAMES = {Tr.s("eldero.ui.color_flower"), Tr.s("eldero.ui.color_essence"),
                                                 Tr.s("eldero.ui.color_seed")};
    /**
     * Palette entries are "#RRGGBB" strings parsed by parseHex when drawn or clicked; the length
     * must stay a multiple of PALETTE_COLS to keep the one-row layout the overlap checks expect.
     */
    private static final String[] PALETTE = {"#ffffff", "#c0c0c0", "#808080", "#404040", "#ff5555", "#ff8800",
                                             "#ffff55", "#55ff55", "#00aa00", "#55ffff", "#00aaaa", "#5555ff",
                                             "#aa00ff", "#ff55ff", "#8a5a1c", "#000000"};

    /**
     * Panel geometry computed in init on every rebuild, so it follows window resizes.
     */
    private int left, top, panelW, panelH;
    private int rx; // 右栏起点
    private int rw; // 右栏宽度
    /**
     * Current tab, 0 to 2; it is not reset in init, so the user stays on the same page across
     * rebuilds.
     */
    private int page;
    /**
     * Set when the window cannot fit the minimum panel; init then adds only a close button and
     * render draws a message instead of the editor.
     */
    private boolean tooSmall;

    /**
     * editingId is the id the draft was loaded from and drives give, delete, live colours and the
     * position indicator. The draft is a copy, so edits reach the cache only through save or
     * createNamed.
     */
    private String editingId;
    private CropDefinition draft;
    /**
     * Which of the three colours the hex box and palette write to; it persists across rebuilds.
     */
    private int colorTarget;

    /**
     * One-line feedback shown at the bottom; loadFrom empties it, so it must be set after any
     * reload.
     */
    private String statusLine = "";

    /**
     * These widget references are replaced on every init; the responders write straight into the
     * draft.
     */
    private EditBox nameBox, hexBox, idBox;
    /**
     * The two clear buttons share one position on page 1 and are kept out of page1 so
     * applyPageVisibility can show only the one that matches the seed mode.
     */
    private Button clearMaterialBtn, clearSeedInputBtn;
    private boolean idFollowsName = true; // id 框为空时 id 跟随名称
    private boolean syncingIdBox;         // 程序写 idBox 时屏蔽回调，避免误判不跟随
    /**
     * Widgets grouped per page so applyPageVisibility can toggle visible and active for a whole
     * page; widgets not added here are handled separately.
     */
    private final List<AbstractWidget> page0 = new ArrayList<>();
    private final List<AbstractWidget> page1 = new ArrayList<>();
    private final List<AbstractWidget> page2 = new ArrayList<>();
    private final List<Button> tabButtons = new ArrayList<>();
    private final List<Button> colorTargetButtons = new ArrayList<>();

    /**
     * An item slot drawn by hand rather than as a widget: visible decides whether it is shown and
     * clickable on its page, stack supplies the icon from the draft, and onClick and onRightClick
     * set or clear the draft field.
     */
    private record SlotBox(int x, int y, int page, BooleanSupplier visible, Supplier<ItemStack> stack,
                           Runnable onClick, Runnable onRightClick, String tooltip) {}

    /**
     * Filled during init by the page builders and cleared at the start of init, so it always
     * describes the current layout.
     */
    private final List<SlotBox> slots = new ArrayList<>();

    public CropEditorScreen() {
        super(Tr.c("eldero.ui.title"));
    }

    // ---- 派生坐标 ----
    private int fieldX() { return rx + GUTTER; }
    /**
     * Field width never drops below 120. For a 436-pixel panel, rw is 420, so the width is 420 -
     * 62 - 4 = 354.
     */
    private int fieldW() { return Math.max(120, rw - GUTTER - 4); }
    /**
     * Content starts 4 pixels below the content strip that renderBackground fills from top + 62.
     */
    private int y0() { return top + 66; }

    /**
     * Column-major position inside the palette grid; for example i = 17 would give column 1 and
     * row 1, placing it 18 pixels right of fieldX() and 18 pixels below paletteRow().
     */
    private int swatchX(int i) {
        return fieldX() + (i % PALETTE_COLS) * (SWATCH + SWATCH_GAP);
    }

    private int swatchY(int i) {
        return paletteRow() + (i / PALETTE_COLS) * (SWATCH + SWATCH_GAP);
    }

    /**
     * The palette row sits between the colour target row (y0 + 36) and the hex row (y0 + 72); with
     * one 18-pixel row it ends exactly where rowHex begins.
     */
    private int paletteRow() { return y0() + 54; }
    private int paletteHeight() {
        // Ceiling division: (16 + 15) / 16 = 1 row, which gives a height of 18 pixels.
        int rows = (PALETTE.length + PALETTE_COLS - 1) / PALETTE_COLS;
        return rows * (SWATCH + SWATCH_GAP);
    }
    /**
     * Row offsets per page; several pages reuse the same y values because only one page's widgets
     * are visible at a time.
     */
    private int rowTier() { return y0(); }
    private int rowName() { return y0() + 18; }
    private int rowColorTargets() { return y0() + 36; }
    private int rowHex() { return y0() + 72; }
    private int rowCrux() { return y0() + 90; }
    private int rowNamed() { return y0() + 110; }

    private int seedRowMode() { return y0(); }
    private int seedRowInput() { return y0() + 32; }
    private int seedRowPedestals() { return y0() + 54; }
    private int essRowMode() { return y0(); }
    private int essRowPedestals() { return y0() + 32; }
    private int essRowResult() { return y0() + 56; }

    /**
     * Pedestal slots step 20 pixels (CELL plus a 2-pixel gap), so eight slots span 158 pixels from
     * fieldX().
     */
    private int pedestalX(int index) { return fieldX() + index * 20; }

    /**
     * Replaces the draft with a copy of def and normalises it for editing. Both ingredient lists
     * are padded to 8 entries so the pedestal slot suppliers can call get(0..7). A blank seed
     * input gets a fixed default item id. The id is set back to following the name and the status
     * line is cleared.
     */
    private void loadFrom(CropDefinition def) {
        this.editingId = def.id;
        this.draft = def.copy();
        this.draft.seedIngredients = CropDefinition.pad(this.draft.seedIngredients, 8);
        this.draft.essenceIngredients = CropDefinition.pad(this.draft.essenceIngredients, 8);
        if (this.draft.seedInput == null || this.draft.seedInput.isBlank()) {
            this.draft.seedInput = "mysticalagriculture:prosperity_seed_base";
        }
        this.idFollowsName = true;
        this.statusLine = "";
    }

    /**
     * Returns null when the cache holds no ids; callers then leave the draft null, and init shows
     * only the close button.
     */
    private String firstId() {
        List<String> ids = ClientCropCache.allIds();
        return ids.isEmpty() ? null : ids.get(0);
    }

    /** 把草稿快照为 CropDefinition（取名称框当前值）。 */
    private CropDefinition buildDefinition() {
        // Works on a copy so normalize cannot alter the draft being edited; the name is taken from
        // the box trimmed, not from draft.displayName.
        CropDefinition def = draft.copy();
        if (nameBox != null) def.displayName = nameBox.getValue().trim();
        def.normalize();
        return def;
    }

    /** 把当前草稿发送到服务端保存。 */
    private void save() {
        // Only sends the request; the status reads "saving", and any later cache change arrives
        // through the listener set in init.
        if (draft == null) return;
        ClientCropCache.sendSave(buildDefinition());
        this.statusLine = Tr.s("eldero.ui.status_saving");
    }

    /** id 跟随名称：名称一变，id 自动派生。 */
    private void syncIdToName() {
        // Does nothing once the user has typed their own id, or when the name trims to empty. If
        // suggestId yields nothing, a "crop_" prefix plus hashSuffix of the name is used instead.
        if (!idFollowsName || idBox == null || draft == null) return;
        String name = draft.displayName == null ? "" : draft.displayName.trim();
        if (name.isEmpty()) return;
        String suggested = EldeRoStore.suggestId(name);
        if (suggested.isEmpty()) suggested = "crop_" + EldeRoStore.hashSuffix(name);
        // The responder on idBox turns following off for any non-blank value, so this flag hides
        // the programmatic write from it; without it the first suggestion would stop all further
        // following.
        this.syncingIdBox = true;
        this.idBox.setValue(uniqueCropId(suggested));
        this.syncingIdBox = false;
    }

    /**
     * Appends the first free numeric suffix. If "iron" and "iron_1" both exist, "iron_2" is
     * returned.
     */
    private String uniqueCropId(String base) {
        if (!ClientCropCache.allIds().contains(base)) return base;
        int n = 1;
        while (ClientCropCache.allIds().contains(base + "_" + n)) n++;
        return base + "_" + n;
    }

    /** 用 id 框的值创建独立作物并发送到服务端保存。 */
    private void createNamed() {
        if (idBox == null || draft == null) return;
        // The typed id is trimmed and lower-cased before validation, so "Iron" and "iron" count as
        // the same id.
        String id = idBox.getValue().trim().toLowerCase(Locale.ROOT);
        if (!EldeRoStore.isValidId(id)) {
            statusLine = Tr.s("eldero.ui.invalid_id");
            return;
        }
        // Rejects an id already in the client cache; this check only sees ids the client has
        // received.
        if (ClientCropCache.allIds().contains(id)) {
            statusLine = "id「" + id + Tr.s("eldero.ui.name_taken");
            return;
        }
        CropDefinition def = buildDefinition();
        def.id = id;
        // Marked as not part of the pool before sending, which sets standalone crops apart from
        // the slot-based ones that newDraft creates.
        def.pool = false;
        ClientCropCache.sendSave(def);
        // Loading def makes the new id the editingId; the status is set last because loadFrom
        // clears statusLine.
        loadFrom(def);
        rebuildWidgets();
        statusLine = Tr.s("eldero.ui.created") + id + Tr.s("eldero.ui.created_restart");
    }

    @Override
    protected void init() {
        // rebuildWidgets clears the widgets and calls init again, so every list below is emptied
        // first or it would gather duplicates on each rebuild.
        super.init();
        slots.clear();
        page0.clear();
        page1.clear();
        page2.clear();
        tabButtons.clear();
        // The panel is at most 436 by 252 and leaves 3 pixels per side on small windows. With a
        // 400-pixel-wide window, panelW is min(436, 394) = 394, centred at left = 3.
        panelW = Math.min(436, this.width - 6);
        panelH = Math.min(252, this.height - 6);
        left = (this.width - panelW) / 2;
        top = (this.height - panelH) / 2;
        rx = left + 8;
        rw = panelW - 16;
        // Below 360 by 210 the layout no longer fits, and the screen switches to the too-small
        // message.
        tooSmall = panelW < 360 || panelH < 210;
        // Only the first init loads a definition; later rebuilds keep the current draft and
        // unsaved edits.
        if (draft == null) {
            String first = firstId();
            if (first != null) loadFrom(ClientCropCache.definition(first));
        }
        // Registered on every init, replacing the previous listener; removed() sets it back to
        // null.
        ClientCropCache.setChangeListener(() -> {
            // Ignores updates while another screen, such as the item picker, is showing.
            if (minecraft == null || minecraft.screen != this) return;
            // Reloads only when there is no draft or the edited id vanished from the cache;
            // otherwise the unsaved draft is kept and only the widgets are rebuilt, for example to
            // refresh the live state and permissions.
            if (draft == null || !ClientCropCache.allIds().contains(editingId)) {
                String first = firstId();
                if (first != null) loadFrom(ClientCropCache.definition(first));
            }
            rebuildWidgets();
        });
        if (tooSmall || draft == null) {
            this.addRenderableWidget(Button.builder(Tr.c("eldero.ui.close"), b -> onClose())
                    .bounds(left + panelW / 2 - 30, top + panelH - 24, 60, 18).build());
            return;
        }

        // 顶部导航
        this.addRenderableWidget(Button.builder(Component.literal("◀"), b -> step(-1))
                .bounds(left + 6, top + 24, 16, 16).build());
        this.addRenderableWidget(Button.builder(Component.literal("▶"), b -> step(1))
                .bounds(left + 24, top + 24, 16, 16).build());
        Button newBtn = this.addRenderableWidget(Button.builder(Tr.c("eldero.ui.button_new"),
                        b -> newDraft()).bounds(left + 44, top + 24, 44, 16).build());
        // Creating a crop needs edit rights; the button stays visible but inactive otherwise.
        newBtn.active = ClientCropCache.canEdit();
        this.addRenderableWidget(Button.builder(Tr.c("eldero.ui.button_next"), b -> nextConfigured())
                .bounds(left + 92, top + 24, 86, 16).build());

        // 标签栏（3 个，宽度自适应）
        int tabW = Math.max(60, (rw - 8) / 3);
        for (int i = 0; i < PAGE_NAMES.length; i++) {
            final int index = i;
            // Switching tabs only sets page and rebuilds; applyPageVisibility then shows that
            // page's widgets and marks its tab inactive.
            Button tab = this.addRenderableWidget(Button.builder(Component.literal(PAGE_NAMES[i]),
                    b -> {
                        page = index;
                        rebuildWidgets();
                    }).bounds(rx + i * (tabW + 4), top + 44, tabW, 16).build());
            tabButtons.add(tab);
        }

        // All three pages are built every time and then hidden or shown, so the slot list and
        // widget references always exist whatever page is showing.
        buildPage0();
        buildPage1();
        buildPage2();
        buildBottom();
        applyPageVisibility();
    }

    private void buildPage0() {
        // Page 0 holds tier, texture, enabled and head toggles, the name, the colour editor, the
        // crux slot and the standalone-id controls.
        int x = fieldX();
        // 档次/贴图/启用/头部；宽度不足时省略头部按钮
        page0.add(this.addRenderableWidget(
                Button.builder(Component.literal(tierLabel()), b -> {
                            // Tier and texture cycle in place with setMessage rather than a
                            // rebuild, since no layout depends on them.
                            draft.tier = nextTier(draft.tier);
                            b.setMessage(Component.literal(tierLabel()));
                        })
                        .bounds(x, rowTier(), 60, 16).build()));
        page0.add(this.addRenderableWidget(
                Button.builder(Tr.c("eldero.ui.texture_prefix", textureLabel()), b -> {
                            draft.texture = nextTexture(draft.texture);
                            b.setMessage(Tr.c("eldero.ui.texture_prefix", textureLabel()));
                        })
                        .bounds(x + 64, rowTier(), 100, 16).build()));
        page0.add(this.addRenderableWidget(
                Button.builder(Component.literal(draft.enabled
                                        ? Tr.s("eldero.ui.enabled_yes") : Tr.s("eldero.ui.enabled_no")),
                                b -> {
                                    draft.enabled = !draft.enabled;
                                    b.setMessage(Component.literal(draft.enabled
                                            ? Tr.s("eldero.ui.enabled_yes") : Tr.s("eldero.ui.enabled_no")));
                                })
                        .bounds(x + 168, rowTier(), 80, 16).build()));
        // Room left after the enabled button; the head toggle is added only when at least 60
        // pixels remain. With fieldW 354, headRoom is 102 and the button is 96 wide; with a
        // 360-pixel panel it is 26 and the toggle is left out.
        int headRoom = (x + fieldW()) - (x + 252);
        if (headRoom >= 60) {
            int headW = Math.min(96, headRoom);
            page0.add(this.addRenderableWidget(
                    Button.builder(Tr.c("eldero.ui.head_prefix", headLabel()), b -> {
                                draft.itemHead = !draft.itemHead;
                                b.setMessage(Tr.c("eldero.ui.head_prefix", headLabel()));
                            })
                            .bounds(x + 252, rowTier(), headW, 16).build()));
        }

        nameBox = this.addRenderableWidget(new EditBox(this.font, x, rowName(), 180, 16, Tr.c("eldero.ui.field_name")));
        // The value is set before the responder is attached, so filling the box does not write
        // back into the draft or trigger id following.
        nameBox.setValue(draft.displayName);
        nameBox.setMaxLength(40);
        nameBox.setHint(Tr.c("eldero.ui.name_hint"));
        // Each edit copies the name into the draft and, while following, re-derives the id
        // suggestion.
        nameBox.setResponder(v -> {
            draft.displayName = v == null ? "" : v;
            syncIdToName();
        });

        int colorW = 58;
        colorTargetButtons.clear();
        for (int i = 0; i < COLOR_NAMES.length; i++) {
            final int index = i;
            Button target = this.addRenderableWidget(Button.builder(Component.literal(COLOR_NAMES[i]),
                    b -> {
                        // colorTarget changes before the hex box is set, because setValue fires
                        // applyHexText, which writes to the current target. Because colorAt falls
                        // back to the live crop's colour, this write can store that colour in the
                        // draft when the draft value was 0.
                        colorTarget = index;
                        if (hexBox != null) hexBox.setValue(hex(colorAt(index)));
                    }).bounds(x + i * (colorW + 6), rowColorTargets(), colorW, 16).build());
            colorTargetButtons.add(target);
            page0.add(target);
        }

        hexBox = this.addRenderableWidget(new EditBox(this.font, x, rowHex(), 70, 16, Tr.c("eldero.ui.field_hex")));
        // Again set before the responder, so building the page does not write a colour into the
        // draft.
        hexBox.setValue(hex(colorAt(colorTarget)));
        // Seven characters fit "#RRGGBB"; parseHex also accepts the six digits without the '#'.
        hexBox.setMaxLength(7);
        hexBox.setResponder(this::applyHexText);

        // 核心槽 + 清除按钮
        slots.add(new SlotBox(x, rowCrux(), 0, () -> true, () -> stackOf(draft.crux),
                () -> openItemPicker(Tr.s("eldero.ui.picker_core"), id -> draft.crux = id),
                () -> draft.crux = "", Tr.s("eldero.ui.label_core")));
        page0.add(this.addRenderableWidget(Button.builder(Tr.c("eldero.ui.button_clear"),
                b -> {
                    draft.crux = "";
                    rebuildWidgets();
                }).bounds(x + CELL + 4, rowCrux(), 40, 16).build()));

        // 独立作物 id
        String typedId = idBox == null || idFollowsName ? "" : idBox.getValue();
        idBox = this.addRenderableWidget(new EditBox(this.font, x, rowNamed(), 120, 16, Tr.c("eldero.ui.label_standalone_id")));
        // Written before the responder is attached, so restoring the typed text leaves
        // idFollowsName unchanged.
        idBox.setValue(typedId);
        idBox.setMaxLength(48);
        idBox.setHint(Tr.c("eldero.ui.id_hint"));
        idBox.setResponder(v -> {
            // 程序写 idBox（跟随/创建初值）触发的回调不算用户输入，不能在此锁死跟随
            if (!this.syncingIdBox) {
                // Clearing the box by hand turns following back on; any non-blank text typed by
                // the user turns it off.
                this.idFollowsName = (v == null || v.isBlank());
            }
        });
        // Creates a standalone crop from the current draft under the id in the box; see
        // createNamed for validation.
        page0.add(this.addRenderableWidget(Button.builder(Tr.c("eldero.ui.button_create_standalone"), b -> createNamed())
                .bounds(x + 124, rowNamed(), 168, 16).build()));
        // This runs on every rebuild so the id box, which starts empty just above while the id
        // follows the name, gets the suggestion back. Once the user has typed an id, the box keeps
        // that text across rebuilds and this is skipped.
        if (this.idFollowsName) syncIdToName();
    }

    private void buildPage1() {
        // Page 1 edits the seed recipe; its slots and clear buttons depend on seedMode, so cycling
        // the mode rebuilds to update them.
        int x = fieldX();
        page1.add(this.addRenderableWidget(
                Button.builder(Component.literal(seedModeLabel()), b -> {
                            draft.seedMode = nextSeedMode(draft.seedMode);
                            b.setMessage(Component.literal(seedModeLabel()));
                            rebuildWidgets();
                        })
                        .bounds(x, seedRowMode(), 250, 16).build()));

        // auto：材料槽 + 清除按钮
        slots.add(new SlotBox(x, seedRowInput(), 1, () -> "auto".equals(draft.seedMode),
                () -> stackOf(draft.seedMaterial),
                () -> openItemPicker(Tr.s("eldero.ui.picker_seed_material"), id -> draft.seedMaterial = id),
                () -> draft.seedMaterial = "", Tr.s("eldero.ui.label_seed_material")));
        clearMaterialBtn = this.addRenderableWidget(Button.builder(Tr.c("eldero.ui.button_clear"),
                b -> {
                    draft.seedMaterial = "";
                    rebuildWidgets();
                }).bounds(x + CELL + 4, seedRowInput(), 40, 16).build());

        // custom：催化物槽 + 清除按钮
        slots.add(new SlotBox(x, seedRowInput(), 1, () -> "custom".equals(draft.seedMode),
                () -> stackOf(draft.seedInput),
                () -> openItemPicker(Tr.s("eldero.ui.picker_catalyst"), id -> draft.seedInput = id),
                () -> draft.seedInput = "", Tr.s("eldero.ui.label_catalyst")));
        clearSeedInputBtn = this.addRenderableWidget(Button.builder(Tr.c("eldero.ui.button_clear"),
                b -> {
                    draft.seedInput = "";
                    rebuildWidgets();
                }).bounds(x + CELL + 4, seedRowInput(), 40, 16).build());

        // 8 个基座槽：仅 custom 模式显示
        for (int i = 0; i < 8; i++) {
            final int index = i;
            // The predicate reads draft.seedMode at call time, so the pedestals appear as soon as
            // the mode becomes custom.
            slots.add(new SlotBox(pedestalX(i), seedRowPedestals(), 1, () -> "custom".equals(draft.seedMode),
                    () -> stackOf(draft.seedIngredients.get(index)),
                    () -> openItemPicker(Tr.s("eldero.ui.picker_pedestal_prefix") + (index + 1)
                            + Tr.s("eldero.ui.picker_pedestal_suffix"),
                            id -> draft.seedIngredients.set(index, id)),
                    () -> draft.seedIngredients.set(index, ""), Tr.s("eldero.ui.label_pedestal") + (index + 1)));
        }
    }

    private void buildPage2() {
        // Page 2 edits the essence recipe; pedestals show only for infusion, and the result slot
        // and count for any mode except none.
        int x = fieldX();
        page2.add(this.addRenderableWidget(
                Button.builder(Component.literal(essenceModeLabel()), b -> {
                            draft.essenceMode = nextEssenceMode(draft.essenceMode);
                            b.setMessage(Component.literal(essenceModeLabel()));
                            rebuildWidgets();
                        })
                        .bounds(x, essRowMode(), 250, 16).build()));

        for (int i = 0; i < 8; i++) {
            final int index = i;
            // Indexes 0..7 depend on loadFrom having padded essenceIngredients to 8 entries.
            slots.add(new SlotBox(pedestalX(i), essRowPedestals(), 2,
                    () -> "infusion".equals(draft.essenceMode),
                    () -> stackOf(draft.essenceIngredients.get(index)),
                    () -> openItemPicker(Tr.s("eldero.ui.picker_pedestal_prefix") + (index + 1)
                            + Tr.s("eldero.ui.picker_pedestal_suffix"),
                            id -> draft.essenceIngredients.set(index, id)),
                    () -> draft.essenceIngredients.set(index, ""), Tr.s("eldero.ui.label_pedestal") + (index + 1)));
        }

        slots.add(new SlotBox(x, essRowResult(), 2, () -> !"none".equals(draft.essenceMode),
                () -> stackOf(draft.essenceResult),
                () -> openItemPicker(Tr.s("eldero.ui.picker_product"), id -> draft.essenceResult = id),
                () -> draft.essenceResult = "", Tr.s("eldero.ui.label_product")));
        // The count is clamped to 1..64; these buttons do not rebuild, because renderPage2 reads
        // the count from the draft on every frame and draws it between them.
        page2.add(this.addRenderableWidget(Button.builder(Component.literal("-"),
                b -> draft.essenceResultCount = Math.max(1, draft.essenceResultCount - 1))
                .bounds(x + CELL + 4, essRowResult(), 16, 16).build()));
        page2.add(this.addRenderableWidget(Button.builder(Component.literal("+"),
                b -> draft.essenceResultCount = Math.min(64, draft.essenceResultCount + 1))
                .bounds(x + CELL + 4 + 56, essRowResult(), 16, 16).build()));
    }

    private void buildBottom() {
        // Buttons are laid out right to left from 8 pixels inside the right edge, with bx moving
        // left by each width plus a 4-pixel gap. The row spans 44 + 74 + 64 + 40 + 40 plus four
        // gaps = 278 pixels, so Save starts at left + panelW - 286.
        int bottom = top + panelH - 20;
        int bx = left + panelW - 8;
        this.addRenderableWidget(Button.builder(Tr.c("eldero.ui.button_done"), b -> onClose())
                .bounds(bx - 44, bottom, 44, 16).build());
        bx -= 48;
        Button giveEssence = this.addRenderableWidget(Button.builder(Tr.c("eldero.ui.button_give_essence"), b -> {
                    if (editingId != null) ClientCropCache.sendGive("essence", editingId);
                })
                .bounds(bx - 74, bottom, 74, 16).build());
        // Giving items needs a live crop for editingId; a definition that is only pending cannot
        // be given.
        giveEssence.active = editingId != null && ClientCropCache.isLive(editingId);
        bx -= 78;
        Button giveSeeds = this.addRenderableWidget(Button.builder(Tr.c("eldero.ui.button_give_seeds"), b -> {
                    if (editingId != null) ClientCropCache.sendGive("seed", editingId);
                })
                .bounds(bx - 64, bottom, 64, 16).build());
        giveSeeds.active = editingId != null && ClientCropCache.isLive(editingId);
        bx -= 68;
        Button delBtn = this.addRenderableWidget(Button.builder(Tr.c("eldero.ui.button_delete"), b -> {
                    if (editingId != null) {
                        ClientCropCache.sendDelete(editingId);
                        statusLine = Tr.s("eldero.ui.status_delete") + editingId;
                    }
                })
                .bounds(bx - 40, bottom, 40, 16).build());
        // Deletion sends a request only; the cache listener reloads another crop once the id
        // disappears.
        delBtn.active = editingId != null && ClientCropCache.canEdit();
        bx -= 44;
        Button saveBtn = this.addRenderableWidget(Button.builder(Tr.c("eldero.ui.button_save"), b -> save())
                .bounds(bx - 40, bottom, 40, 16).build());
        saveBtn.active = ClientCropCache.canEdit() && draft != null;
    }

    private void step(int delta) {
        // Moves by delta through the cache's id order with wrap-around. With five ids, index 0 and
        // delta -1 give floorMod(-1, 5) = 4; an editingId not in the list jumps to the first id.
        List<String> ids = ClientCropCache.allIds();
        if (ids.isEmpty()) return;
        int index = ids.indexOf(editingId);
        int next = index < 0 ? 0 : Math.floorMod(index + delta, ids.size());
        loadFrom(ClientCropCache.definition(ids.get(next)));
        rebuildWidgets();
    }

    /**
     * Skips blank definitions and wraps round the list; i runs up to ids.size(), so the current
     * crop is checked last. If editingId is not found, index is -1 and the loop visits every id
     * from 0.
     */
    private void nextConfigured() {
        List<String> ids = ClientCropCache.allIds();
        if (ids.isEmpty()) return;
        int index = ids.indexOf(editingId);
        for (int i = 1; i <= ids.size(); i++) {
            String id = ids.get(Math.floorMod(index + i, ids.size()));
            CropDefinition def = ClientCropCache.definition(id);
            if (!def.isBlank()) {
                loadFrom(def);
                rebuildWidgets();
                return;
            }
        }
        this.statusLine = Tr.s("eldero.ui.empty_list");
    }

    private void newDraft() {
        // New crops take a free slot from the cache; null means none are left and nothing changes.
        String slot = ClientCropCache.nextFreeSlot();
        if (slot == null) {
            this.statusLine = Tr.s("eldero.ui.no_slots");
            return;
        }
        // The new draft exists only locally until saved, so editingId may name an id the cache
        // does not yet list.
        loadFrom(CropDefinition.createDefault(slot, true, ""));
        rebuildWidgets();
        this.statusLine = Tr.s("eldero.ui.creating_prefix") + slot + Tr.s("eldero.ui.creating_suffix");
    }

    /**
     * Opens the picker with this screen as parent; the callback stores the chosen id through apply
     * and rebuilds. Switching screens calls removed(), which clears the change listener, and a
     * later return to this screen runs init and registers it again.
     */
    private void openItemPicker(String title, Consumer<String> apply) {
        if (minecraft == null) return;
        minecraft.setScreen(new ItemPickerScreen(this, title, id -> {
            apply.accept(id);
            rebuildWidgets();
        }));
    }

    /**
     * Labels read the current draft, so toggle buttons call them again after each change; unknown
     * values fall through to the raw string.
     */
    private String tierLabel() { return Tr.s("eldero.ui.tier_prefix") + ("elemental".equals(draft.tier) ? Tr.s("eldero.ui.tier_elemental") : draft.tier); }
    private String textureLabel() {
        return switch (draft.texture) {
            case "ingot" -> Tr.s("eldero.ui.texture_ingot");
            case "rock" -> Tr.s("eldero.ui.texture_rock");
            case "dust" -> Tr.s("eldero.ui.texture_dust");
            case "gem" -> Tr.s("eldero.ui.texture_gem");
            case "tall_gem" -> Tr.s("eldero.ui.texture_tall_gem");
            case "diamond" -> Tr.s("eldero.ui.texture_diamond");
            case "quartz" -> Tr.s("eldero.ui.texture_quartz");
            case "flame" -> Tr.s("eldero.ui.texture_flame");
            case "rod" -> Tr.s("eldero.ui.texture_rod");
            case "face" -> Tr.s("eldero.ui.texture_face");
            default -> draft.texture;
        };
    }
    private String seedModeLabel() {
        return Tr.s("eldero.ui.seed_recipe_prefix") + switch (draft.seedMode) {
            case "auto" -> Tr.s("eldero.ui.seed_mode_auto");
            case "custom" -> Tr.s("eldero.ui.seed_mode_custom");
            default -> Tr.s("eldero.ui.mode_none");
        };
    }
    private String essenceModeLabel() {
        return Tr.s("eldero.ui.product_recipe_prefix") + switch (draft.essenceMode) {
            case "infusion" -> Tr.s("eldero.ui.product_mode_altar");
            case "crafting" -> Tr.s("eldero.ui.product_mode_crafting");
            default -> Tr.s("eldero.ui.mode_none");
        };
    }
    /**
     * An unknown tier gives indexOf -1, and (-1 + 1) % size = 0 picks the first tier; otherwise it
     * advances and wraps from the last entry to the first.
     */
    private static String nextTier(String tier) {
        int index = CropDefinition.TIERS.indexOf(tier);
        return CropDefinition.TIERS.get((index + 1) % CropDefinition.TIERS.size());
    }
    private static String nextTexture(String texture) {
        int index = CropDefinition.TEXTURES.indexOf(texture);
        return CropDefinition.TEXTURES.get((index + 1) % CropDefinition.TEXTURES.size());
    }
    /**
     * The order is auto, then custom, then none, then auto again; any other value restarts at
     * auto.
     */
    private static String nextSeedMode(String mode) {
        return switch (mode) { case "auto" -> "custom"; case "custom" -> "none"; default -> "auto"; };
    }
    /**
     * The order is infusion, then crafting, then none; any other value restarts at infusion.
     */
    private static String nextEssenceMode(String mode) {
        return switch (mode) { case "infusion" -> "crafting"; case "crafting" -> "none"; default -> "infusion"; };
    }

    /** 有效颜色：草稿值非 0 用草稿，否则取运行中作物的颜色（无则 0）。 */
    private int colorAt(int index) {
        // Zero means unset in the draft, so choosing pure black stores 0 and shows the live colour
        // again when one exists.
        int raw = rawColorAt(index);
        if (raw != 0) return raw;
        return liveColorAt(index);
    }

    private int rawColorAt(int index) {
        return switch (index) {
            case 2 -> draft.seedColor;
            case 1 -> draft.essenceColor;
            default -> draft.flowerColor;
        };
    }

    private int liveColorAt(int index) {
        // Reads colours from the running crop registered under editingId; the alpha byte is masked
        // off so values compare with the 24-bit draft colours.
        Crop crop = editingId == null ? null : EldeRoPlugin.crop(editingId);
        if (crop == null) return 0;
        return switch (index) {
            case 2 -> crop.getSeedColor() & 0xFFFFFF;
            case 1 -> crop.getEssenceColor() & 0xFFFFFF;
            default -> crop.getFlowerColor() & 0xFFFFFF;
        };
    }
    /**
     * Same index mapping as rawColorAt: 0 or any other value is flower, 1 essence, 2 seed.
     */
    private void setColorAt(int index, int value) {
        switch (index) {
            case 1 -> draft.essenceColor = value;
            case 2 -> draft.seedColor = value;
            default -> draft.flowerColor = value;
        }
    }
    private String headLabel() { return draft.itemHead ? Tr.s("eldero.ui.head_item") : Tr.s("eldero.ui.head_texture"); }

    private void applyHexText(String text) {
        if (draft == null) return;
        // Clearing the box stores 0, the unset value, so colorAt falls back to the live colour.
        if (text == null || text.isBlank()) {
            // 清空 = 置 0，回落到运行中作物的颜色
            setColorAt(colorTarget, 0);
            return;
        }
        // Partial input such as "#FF8" fails to parse and is ignored, keeping the last valid
        // colour while the user types.
        Integer value = parseHex(text);
        if (value != null) setColorAt(colorTarget, value);
    }

    // ---- 颜色工具 ----
    private static String hex(int value) { return String.format("#%06X", value & 0xFFFFFF); }

    private static Integer parseHex(String text) {
        if (text == null) return null;
        String value = text.trim();
        if (value.startsWith("#")) value = value.substring(1);
        // Exactly six hex digits are required, so three-digit short forms and alpha values are
        // rejected before parsing.
        if (!value.matches("[0-9a-fA-F]{6}")) return null;
        try {
            return Integer.parseInt(value, 16) & 0xFFFFFF;
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Unparsable palette entries draw as a dark grey instead of failing.
     */
    private static int rgb(String hex) {
        Integer value = parseHex(hex);
        return value == null ? 0x303030 : value;
    }

    private static ItemStack stackOf(String id) {
        if (id == null || id.isBlank()) return ItemStack.EMPTY;
        // A leading '#' is stripped and the rest is looked up as an item id; ids that are not item
        // registry keys give an empty stack, which render shows as "+".
        ResourceLocation rl = ResourceLocation.tryParse(id.startsWith("#") ? id.substring(1) : id);
        if (rl != null && BuiltInRegistries.ITEM.containsKey(rl)) {
            return new ItemStack(BuiltInRegistries.ITEM.get(rl));
        }
        return ItemStack.EMPTY;
    }

    private void applyPageVisibility() {
        // Runs after every build. Text boxes, page widgets and mode-dependent clear buttons are
        // visible only on their page, and active only when also editable.
        setBoxVisible(nameBox, page == 0);
        setBoxVisible(hexBox, page == 0);
        setBoxVisible(idBox, page == 0);
        boolean canEdit = ClientCropCache.canEdit();
        // 清除按钮只在对应模式显示
        setWidgetVisible(clearMaterialBtn, page == 1 && draft != null && "auto".equals(draft.seedMode), canEdit);
        setWidgetVisible(clearSeedInputBtn, page == 1 && draft != null && "custom".equals(draft.seedMode), canEdit);
        for (AbstractWidget widget : page0) {
            widget.visible = page == 0;
            widget.active = widget.visible && canEdit;
        }
        for (AbstractWidget widget : page1) {
            widget.visible = page == 1;
            widget.active = widget.visible && canEdit;
        }
        for (AbstractWidget widget : page2) {
            widget.visible = page == 2;
            widget.active = widget.visible && canEdit;
        }
        // Tabs stay visible on every page; the current tab is made inactive so it reads as
        // selected.
        for (int i = 0; i < tabButtons.size(); i++) {
            tabButtons.get(i).visible = true;
            tabButtons.get(i).active = page != i;
        }
    }

    /**
     * Does nothing for a null widget, e.g. before the page that creates it has been built.
     */
    private static void setWidgetVisible(AbstractWidget widget, boolean visible, boolean canEdit) {
        if (widget != null) {
            widget.visible = visible;
            widget.active = visible && canEdit;
        }
    }

    private void setBoxVisible(EditBox box, boolean visible) {
        if (box != null) {
            box.visible = visible;
            box.active = visible && ClientCropCache.canEdit();
        }
    }

    // ---- 测试支撑 ----
    public void devSwitchPage(int page) { this.page = Math.max(0, Math.min(2, page)); this.rebuildWidgets(); }
    public void devSetName(String value) { if (nameBox != null) nameBox.setValue(value); }
    public String devIdValue() { return idBox == null ? "" : idBox.getValue(); }
    public String devIdDebug() {
        return "follow=" + idFollowsName
                + " idBox=" + (idBox == null ? "null" : "'" + idBox.getValue() + "'")
                + " nameBox=" + (nameBox == null ? "null" : "'" + nameBox.getValue() + "'")
                + " draft=" + (draft == null ? "null" : "'" + draft.displayName + "'")
                + " tooSmall=" + tooSmall;
    }
    public void devSetSeedMode(String mode) { if (draft != null) { draft.seedMode = mode; rebuildWidgets(); } }
    public void devSetEssenceMode(String mode) { if (draft != null) { draft.essenceMode = mode; rebuildWidgets(); } }
    /**
     * Incremented once per render call, so tests can wait for a frame to be drawn.
     */
    private int devDrawCount;
    public int devDrawCount() { return devDrawCount; }
    public int devColorTarget() { return colorTarget; }
    public int devRawColor(int index) { return rawColorAt(index); }
    /**
     * Presses the colour target button directly, and only when it is visible, i.e. on page 0.
     */
    public boolean devClickColorTarget(int index) {
        if (index < 0 || index >= colorTargetButtons.size()) return false;
        Button button = colorTargetButtons.get(index);
        if (!button.visible) return false;
        button.onPress();
        return true;
    }

    public boolean devClickPalette(int index) {
        if (index < 0 || index >= PALETTE.length) return false;
        // Routes through mouseClicked at the swatch centre, so palette hit-testing is exercised
        // too; swatch 0 is clicked at fieldX() + 8, paletteRow() + 8.
        this.mouseClicked(swatchX(index) + SWATCH / 2.0, swatchY(index) + SWATCH / 2.0, 0);
        return true;
    }
    public static int devPaletteColor(int index) { Integer value = parseHex(PALETTE[index]); return value == null ? 0 : value; }
    public void devSetItemHead(boolean value) { if (draft != null) { draft.itemHead = value; rebuildWidgets(); } }
    public CropDefinition devDraft() { return draft; }
    public void devClearHex() { if (hexBox != null) hexBox.setValue(""); applyHexText(""); }
    /**
     * Counts visible widgets, including the always-visible tabs, plus the slots visible on the
     * current page.
     */
    public int devVisibleCount() {
        int count = 0;
        for (GuiEventListener child : children()) {
            if (child instanceof AbstractWidget widget && widget.visible) count++;
        }
        for (SlotBox slot : slots) {
            if (slot.page() == page && slot.visible().getAsBoolean()) count++;
        }
        return count;
    }

    /** 本帧手工绘制文字的外接矩形，供布局检查用。 */
    private final List<int[]> textRects = new ArrayList<>();

    /**
     * Lists visible widget and text rectangles that cross the panel inset by 2 pixels; the text
     * rectangles come from the last rendered frame, so render must have run first.
     */
    public String devBoundsReport() {
        if (tooSmall) return "";
        List<int[]> rects = new ArrayList<>();
        for (GuiEventListener child : children()) {
            if (child instanceof AbstractWidget widget && widget.visible) {
                rects.add(new int[]{widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight()});
            }
        }
        rects.addAll(textRects);
        int minX = left + 2, minY = top + 2, maxX = left + panelW - 2, maxY = top + panelH - 2;
        StringBuilder report = new StringBuilder();
        for (int[] r : rects) {
            if (r[0] < minX || r[0] + r[2] > maxX || r[1] < minY || r[1] + r[3] > maxY) {
                if (report.length() > 0) report.append("; ");
                report.append(Arrays.toString(r));
            }
        }
        return report.toString();
    }

    /** 重叠扫描：报告当前页可见矩形中两两相交者。 */
    public String devOverlapReport() {
        // Adds visible widgets, last frame's text, current-page slots and, on page 0, the palette
        // swatches, then tests each pair once.
        List<int[]> rects = new ArrayList<>();
        for (GuiEventListener child : children()) {
            if (child instanceof AbstractWidget w && w.visible) {
                rects.add(new int[]{w.getX(), w.getY(), w.getWidth(), w.getHeight()});
            }
        }
        rects.addAll(textRects);
        for (SlotBox s : slots) {
            if (s.page() == page && s.visible().getAsBoolean()) {
                rects.add(new int[]{s.x(), s.y(), CELL, CELL});
            }
        }
        if (page == 0) {
            for (int i = 0; i < PALETTE.length; i++) {
                rects.add(new int[]{swatchX(i), swatchY(i), SWATCH, SWATCH});
            }
        }
        StringBuilder report = new StringBuilder();
        for (int i = 0; i < rects.size(); i++) {
            for (int j = i + 1; j < rects.size(); j++) {
                int[] a = rects.get(i), b = rects.get(j);
                // Strict comparisons mean rectangles that only touch do not count: [0,0,18,18] and
                // [18,0,18,18] give 18 < 18 false.
                if (a[0] < b[0] + b[2] && b[0] < a[0] + a[2]
                        && a[1] < b[1] + b[3] && b[1] < a[1] + a[3]) {
                    if (report.length() > 0) report.append("; ");
                    report.append(Arrays.toString(a)).append('x').append(Arrays.toString(b));
                }
            }
        }
        return report.toString();
    }

    @Override
    public void renderBackground(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Dims the whole window first, so the too-small message still has a backdrop when the
        // panel is skipped.
        gfx.fill(0, 0, this.width, this.height, 0xC0101010);
        if (tooSmall) return;
        // 面板
        gfx.fill(left, top, left + panelW, top + panelH, PANEL);
        // 顶部导航条
        gfx.fill(left + 2, top + 20, left + panelW - 2, top + 42, STRIP);
        // 内容区
        gfx.fill(left + 2, top + 62, left + panelW - 2, top + panelH - 24, STRIP);
        // 分层线
        gfx.fill(left + 4, top + 46, left + panelW - 4, top + 47, 0xFF555555);
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn by super.render first, so hand-drawn labels and slots paint on top of
        // them.
        super.render(gfx, mouseX, mouseY, partialTick);
        devDrawCount++;
        // Cleared each frame so the layout reports only ever see rectangles from the most recent
        // frame.
        textRects.clear();
        if (tooSmall) {
            gfx.drawCenteredString(this.font, Tr.c("eldero.ui.too_small_title"),
                    left + panelW / 2, top + panelH / 2 - 10, BAD);
            gfx.drawCenteredString(this.font, Tr.c("eldero.ui.too_small_hint"),
                    left + panelW / 2, top + panelH / 2 + 4, HINT);
            return;
        }
        if (draft == null) {
            gfx.drawString(this.font, Tr.s("eldero.ui.waiting_data"), rx, top + 80, BAD, false);
            return;
        }
        gfx.drawString(this.font, this.title, left + 6, top + 8, TITLE, false);
        List<String> ids = ClientCropCache.allIds();
        // One-based position in the cache's list; an id not yet in the list, such as a fresh
        // draft, shows 0.
        int index = ids.indexOf(editingId) + 1;
        boolean live = ClientCropCache.isLive(editingId);
        String info = Tr.s("eldero.ui.err_slot_prefix") + editingId + " · " + index + "/" + ids.size()
                + (live ? Tr.s("eldero.ui.slot_active") : Tr.s("eldero.ui.slot_pending"));
        drawText(gfx, info, left + 184, top + 28, live ? GOOD : TITLE);

        if (page == 0) renderPage0(gfx);
        else if (page == 1) renderPage1(gfx);
        else renderPage2(gfx);

        // 当前页可见的物品槽
        for (SlotBox slot : slots) {
            if (slot.page() != page || !slot.visible().getAsBoolean()) continue;
            // Hover uses inclusive edges, the same test as mouseClicked, so highlight and click
            // areas match.
            boolean hovered = mouseX >= slot.x() && mouseX <= slot.x() + CELL
                    && mouseY >= slot.y() && mouseY <= slot.y() + CELL;
            gfx.fill(slot.x(), slot.y(), slot.x() + CELL, slot.y() + CELL,
                    hovered ? 0xFF3A5A8A : 0xFF151515);
            gfx.fill(slot.x(), slot.y(), slot.x() + CELL, slot.y() + 1, 0xFF808080);
            gfx.fill(slot.x(), slot.y() + CELL - 1, slot.x() + CELL, slot.y() + CELL, 0xFF808080);
            gfx.fill(slot.x(), slot.y(), slot.x() + 1, slot.y() + CELL, 0xFF808080);
            gfx.fill(slot.x() + CELL - 1, slot.y(), slot.x() + CELL, slot.y() + CELL, 0xFF808080);
            ItemStack stack = slot.stack().get();
            if (stack.isEmpty()) {
                gfx.drawString(this.font, "+", slot.x() + 6, slot.y() + 5, HINT, false);
            } else {
                gfx.renderItem(stack, slot.x() + 1, slot.y() + 1);
            }
            if (hovered) {
                gfx.renderTooltip(this.font, Component.literal(
                        slot.tooltip() + Tr.s("eldero.ui.palette_help")), mouseX, mouseY);
            }
        }

        // The bottom buttons take 286 pixels on the right; at a 436-pixel panel the status has 144
        // pixels, and never less than 80.
        int statusWidth = Math.max(80, panelW - 292); // 底部按钮行占去右侧 286 像素，左边距 6
        // Read-only mode takes priority, then any pending status line, then the default hint.
        if (!ClientCropCache.canEdit()) {
            hint(gfx, fit(Tr.s("eldero.ui.read_only"), statusWidth), left + 6, top + panelH - 16);
        } else if (!statusLine.isEmpty()) {
            hint(gfx, fit(statusLine, statusWidth), left + 6, top + panelH - 16);
        } else {
            hint(gfx, Tr.s("eldero.ui.open_hint"), left + 6, top + panelH - 16);
        }
    }

    private void renderPage0(GuiGraphics gfx) {
        label(gfx, Tr.s("eldero.ui.label_tier"), rowTier());
        label(gfx, Tr.s("eldero.ui.field_name"), rowName());
        // A blank name shows a placeholder in the preview text without changing the draft.
        String shownName = draft.displayName.isBlank() ? Tr.s("eldero.ui.unnamed") : draft.displayName;
        hint(gfx, "→ " + shownName + Tr.s("eldero.ui.item_prefix_essence") + shownName
                        + Tr.s("eldero.ui.color_seed"), fieldX() + 188, rowName() + 5);
        label(gfx, Tr.s("eldero.ui.label_color"), rowColorTargets());
        for (int i = 0; i < COLOR_NAMES.length; i++) {
            int x = fieldX() + i * 64;
            // Each colour target shows a chip of its effective colour over the right end of its
            // 58-pixel button; the selected target gets white lines above and below the chip.
            gfx.fill(x + 44, rowColorTargets() + 4, x + 56, rowColorTargets() + 12, 0xFF000000 | colorAt(i));
            if (i == colorTarget) {
                gfx.fill(x + 43, rowColorTargets() + 3, x + 57, rowColorTargets() + 4, 0xFFFFFFFF);
                gfx.fill(x + 43, rowColorTargets() + 12, x + 57, rowColorTargets() + 13, 0xFFFFFFFF);
            }
        }
        label(gfx, Tr.s("eldero.ui.label_palette"), paletteRow());
        for (int i = 0; i < PALETTE.length; i++) {
            int sx = swatchX(i), sy = swatchY(i);
            gfx.fill(sx, sy, sx + SWATCH, sy + SWATCH, 0xFF000000 | rgb(PALETTE[i]));
            // A swatch is outlined when it equals the effective colour of the current target, so a
            // live fallback colour can highlight a swatch too.
            if (parseHex(PALETTE[i]) != null && parseHex(PALETTE[i]) == colorAt(colorTarget)) {
                gfx.fill(sx - 1, sy - 1, sx + SWATCH + 1, sy, 0xFFFFFFFF);
                gfx.fill(sx - 1, sy + SWATCH, sx + SWATCH + 1, sy + SWATCH + 1, 0xFFFFFFFF);
                gfx.fill(sx - 1, sy, sx, sy + SWATCH, 0xFFFFFFFF);
                gfx.fill(sx + SWATCH, sy, sx + SWATCH + 1, sy + SWATCH, 0xFFFFFFFF);
            }
        }
        label(gfx, Tr.s("eldero.ui.field_hex"), rowHex());
        hint(gfx, Tr.s("eldero.ui.hint_color"), fieldX() + 76, rowHex() + 5);
        label(gfx, Tr.s("eldero.ui.label_core"), rowCrux());
        hint(gfx, draft.crux.isBlank() ? Tr.s("eldero.ui.none") : draft.crux, fieldX() + CELL + 50, rowCrux() + 5);
        label(gfx, Tr.s("eldero.ui.standalone"), rowNamed());
        hint(gfx, Tr.s("eldero.ui.hint_id"), fieldX(), rowNamed() + 20);
    }

    private void renderPage1(GuiGraphics gfx) {
        // Labels and hints follow seedMode, matching the slots and clear button that
        // applyPageVisibility shows.
        boolean autoMode = "auto".equals(draft.seedMode);
        boolean customMode = "custom".equals(draft.seedMode);
        hint(gfx, Tr.s("eldero.ui.hint_altar_1"), fieldX(), seedRowMode() + 20);
        if (autoMode) {
            label(gfx, Tr.s("eldero.ui.label_material"), seedRowInput());
            hint(gfx, Tr.s("eldero.ui.hint_seed_auto"), fieldX(), seedRowPedestals() + 4);
        } else if (customMode) {
            label(gfx, Tr.s("eldero.ui.label_catalyst"), seedRowInput());
            label(gfx, Tr.s("eldero.ui.label_pedestal_plain"), seedRowPedestals());
            hint(gfx, Tr.s("eldero.ui.hint_altar_2"), fieldX(), seedRowPedestals() + 24);
        } else {
            hint(gfx, Tr.s("eldero.ui.hint_seed_none"), rx, seedRowInput() + 4);
        }
        hint(gfx, Tr.s("eldero.ui.hint_tags"), rx, seedRowPedestals() + 42);
    }

    private void renderPage2(GuiGraphics gfx) {
        boolean infusion = "infusion".equals(draft.essenceMode);
        boolean crafting = "crafting".equals(draft.essenceMode);
        if (infusion) {
            hint(gfx, Tr.s("eldero.ui.hint_product_altar"), fieldX(), essRowMode() + 20);
            label(gfx, Tr.s("eldero.ui.label_pedestal_plain"), essRowPedestals());
        } else if (crafting) {
            hint(gfx, Tr.s("eldero.ui.hint_product_crafting"), fieldX(), essRowMode() + 20);
        } else {
            hint(gfx, Tr.s("eldero.ui.hint_essence_none"), fieldX(), essRowMode() + 20);
        }
        // The result label and count appear for every mode except none, matching the result slot's
        // visible predicate.
        if (!"none".equals(draft.essenceMode)) {
            label(gfx, Tr.s("eldero.ui.label_product"), essRowResult());
            hint(gfx, String.valueOf(draft.essenceResultCount), fieldX() + CELL + 30, essRowResult() + 5);
            hint(gfx, Tr.s("eldero.ui.label_count"), fieldX() + CELL + 76, essRowResult() + 5);
        }
    }

    /**
     * Labels sit 5 pixels down so their text is vertically centred on a 16-pixel row.
     */
    private void label(GuiGraphics gfx, String text, int y) { drawText(gfx, text, rx, y + 5, TEXT); }
    private void hint(GuiGraphics gfx, String text, int x, int y) { drawText(gfx, text, x, y, HINT); }

    /** 手工 drawString 的唯一入口：渲染同时登记外接矩形，布局断言才看得见手工文字。 */
    private void drawText(GuiGraphics gfx, String text, int x, int y, int color) {
        // Text height is recorded as 9 pixels, the line height assumed for the layout reports.
        gfx.drawString(this.font, text, x, y, color, false);
        textRects.add(new int[]{x, y, this.font.width(text), 9});
    }

    /**
     * Drops characters from the end until text plus "…" fits; if nothing fits it returns "…"
     * alone.
     */
    private String fit(String text, int maxWidth) {
        if (this.font.width(text) <= maxWidth) return text;
        String out = text;
        while (!out.isEmpty() && this.font.width(out + "…") > maxWidth) out = out.substring(0, out.length() - 1);
        return out + "…";
    }

    /**
     * Keeps the game running while the editor is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }

    @Override
    public void removed() {
        // Unregisters the cache listener so updates stop reaching a screen that is no longer
        // shown.
        ClientCropCache.setChangeListener(null);
        super.removed();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // In the too-small and no-data states only the default widget handling applies.
        if (tooSmall || draft == null) return super.mouseClicked(mouseX, mouseY, button);
        // 调色板优先（仅第一页）
        if (page == 0) {
            // Swatches are tested before slots and widgets on page 0; a hit consumes the click
            // even if the entry fails to parse.
            for (int i = 0; i < PALETTE.length; i++) {
                if (mouseX >= swatchX(i) && mouseX <= swatchX(i) + SWATCH
                        && mouseY >= swatchY(i) && mouseY <= swatchY(i) + SWATCH) {
                    Integer value = parseHex(PALETTE[i]);
                    if (value != null) {
                        setColorAt(colorTarget, value);
                        // Setting the hex box fires applyHexText, which stores the same parsed
                        // value again.
                        if (hexBox != null) hexBox.setValue(PALETTE[i]);
                    }
                    return true;
                }
            }
        }
        // 槽点击（左键选择，右键清空）
        for (SlotBox slot : slots) {
            if (slot.page() != page || !slot.visible().getAsBoolean()) continue;
            if (mouseX >= slot.x() && mouseX <= slot.x() + CELL
                    && mouseY >= slot.y() && mouseY <= slot.y() + CELL) {
                // Right click (button 1) clears the field and rebuilds at once; other buttons open
                // the item picker, whose callback rebuilds after a choice.
                if (button == 1) {
                    slot.onRightClick().run();
                    rebuildWidgets();
                } else {
                    slot.onClick().run();
                }
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void onClose() {
        // Closes to the game rather than to any parent screen, which also triggers removed().
        if (minecraft != null) minecraft.setScreen(null);
    }
}
