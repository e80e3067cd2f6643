/*
 * Lets the user pick an item id for the screen that opened it. init builds the whole widget set
 * from query: a search box, a use-typed button, up to two columns of matching item registry ids
 * and a close button. Each keystroke stores the text and rebuilds everything. A pick first returns
 * to the parent screen and only then hands the id to the callback, so the callback runs with the
 * parent showing again.
 */
package com.eldero.client;

import com.eldero.i18n.Tr;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

/** 物品选择：按搜索词过滤物品注册表的 id；也可直接采用输入的文本（如标签 #c:ingots）。选中后回到上一屏。 */
public class ItemPickerScreen extends Screen {
    private final Screen parent;
    private final Consumer<String> onPick;
    /**
     * A field rather than a local, so the text survives rebuildWidgets; init puts it back into the
     * new search box.
     */
    private String query = "";

    public ItemPickerScreen(Screen parent, String title, Consumer<String> onPick) {
        super(Component.literal(title));
        this.parent = parent;
        this.onPick = onPick;
    }

    @Override
    protected void init() {
        int x = this.width / 2 - 150;
        EditBox search = this.addRenderableWidget(new EditBox(this.font, x, 24, 196, 16, Tr.c("eldero.ui.picker_search")));
        search.setMaxLength(100);
        search.setValue(query);
        search.setHint(Tr.c("eldero.ui.picker_search"));
        // 每次输入都重建匹配列表；新的搜索框保持焦点
        search.setResponder(v -> {
            query = v;
            rebuildWidgets();
        });
        // rebuildWidgets replaces the box on each keystroke, so without this the focus would be
        // lost after the first character.
        this.setFocused(search);
        // Takes the raw search text, trimmed, so a tag such as #c:ingots or an id not in the list
        // can still be chosen.
        this.addRenderableWidget(Button.builder(Tr.c("eldero.ui.picker_use_typed"), b -> pick(query.trim()))
                .bounds(x + 200, 24, 100, 16).build());

        // An empty query matches every id; otherwise it is a lower-case substring match, so
        // "IRON_B" finds minecraft:iron_block.
        String needle = query.trim().toLowerCase(Locale.ROOT);
        List<String> matches = BuiltInRegistries.ITEM.keySet().stream().map(Object::toString)
                .filter(id -> id.contains(needle)).toList();
        // Rows that fit between the search row and the close button, at least one; at height 360
        // this is (360 - 74) / 18 = 15 rows, so at most 30 buttons.
        int rows = Math.max(1, (this.height - 74) / 18);
        for (int i = 0; i < Math.min(matches.size(), rows * 2); i++) {
            String id = matches.get(i);
            // Fills two columns left to right: i = 3 goes to column 1 (x + 152), row 1 (y = 64).
            this.addRenderableWidget(Button.builder(Component.literal(id), b -> pick(id))
                    .bounds(x + (i % 2) * 152, 46 + (i / 2) * 18, 148, 16).build());
        }
        this.addRenderableWidget(Button.builder(Tr.c("eldero.ui.close"), b -> onClose())
                .bounds(this.width / 2 - 30, this.height - 24, 60, 16).build());
    }

    private void pick(String id) {
        // A blank typed text is ignored and the picker stays open.
        if (id.isEmpty()) return;
        // Closing comes first so the parent is the current screen again when the callback runs.
        onClose();
        onPick.accept(id);
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        super.render(gfx, mouseX, mouseY, partialTick);
        gfx.drawCenteredString(this.font, this.title, this.width / 2, 8, 0xFFFFD24A);
    }

    @Override
    public void onClose() {
        // With a null parent this closes all screens.
        if (minecraft != null) minecraft.setScreen(parent);
    }
}
