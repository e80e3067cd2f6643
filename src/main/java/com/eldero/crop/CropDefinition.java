/*
 * A mutable bag of one crop's settings in public fields, which Gson maps to JSON keys by field
 * name. The same JSON form serves the config file, the save and sync payloads, deep copies and the
 * blank check. normalize is the one step that tidies text and lists before storing, and isBlank
 * compares normalized copies, so neither changes the object it is called on.
 */
package com.eldero.crop;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** 一个作物的可编辑数据；以 JSON（Gson）存储和传输。 */
public class CropDefinition {
    /**
     * EldeRoPlugin.tier maps these strings; any other value becomes tier one.
     */
    public static final List<String> TIERS = List.of("1", "2", "3", "4", "5", "elemental");
    /**
     * EldeRoPlugin.textures maps these names; any other value gets the ingot textures.
     */
    public static final List<String> TEXTURES = List.of("ingot", "rock", "dust", "gem", "tall_gem", "diamond",
            "quartz", "flame", "rod", "face");
    private static final Gson GSON = new Gson();

    /**
     * Identity key in the store and in the client cache; it also forms the crop's registry path
     * eldero:<id>.
     */
    public String id = "";
    public String displayName = "";
    public String tier = "1";
    public String texture = "ingot";
    public boolean enabled = true;
    public boolean itemHead;
    /**
     * The server sets this from what is already stored, so the value sent by a client is
     * overwritten.
     */
    public boolean pool = true;
    // 24 位 RGB；0 表示沿用运行中作物的颜色
    public int flowerColor;
    public int essenceColor;
    public int seedColor;
    public String crux = "";
    public String seedMode = "auto"; // auto | custom | none
    public String seedMaterial = "";
    /**
     * The default is part of the blank comparison, so a slot that only keeps this default input is
     * still blank.
     */
    public String seedInput = "mysticalagriculture:prosperity_seed_base";
    public List<String> seedIngredients = new ArrayList<>();
    public String essenceMode = "none"; // infusion | crafting | none
    public List<String> essenceIngredients = new ArrayList<>();
    public String essenceResult = "";
    public int essenceResultCount = 1;

    public static CropDefinition createDefault(String id, boolean pool, String displayName) {
        CropDefinition def = new CropDefinition();
        def.id = id;
        def.pool = pool;
        def.displayName = displayName;
        return def;
    }

    /** 深拷贝：列表也不与原对象共享。 */
    public CropDefinition copy() { return GSON.fromJson(toJson(), CropDefinition.class); }

    /** 保存前的规范形式：文本去空白，基座去掉空项，数量限制在 1..64。 */
    public void normalize() {
        id = trim(id);
        displayName = trim(displayName);
        tier = trim(tier);
        texture = trim(texture);
        crux = trim(crux);
        seedMode = trim(seedMode);
        seedMaterial = trim(seedMaterial);
        seedInput = trim(seedInput);
        essenceMode = trim(essenceMode);
        essenceResult = trim(essenceResult);
        seedIngredients = nonBlank(seedIngredients);
        essenceIngredients = nonBlank(essenceIngredients);
        // Clamps the count: 70 becomes 64, and 0 or -5 becomes 1.
        essenceResultCount = Math.max(1, Math.min(64, essenceResultCount));
    }

    /** 尚未配置：规范化后与同 id 的默认定义相同。 */
    public boolean isBlank() {
        // Works on copies, so the check never changes this object. Id and pool are taken from this
        // object, so only the other fields decide the result.
        CropDefinition self = copy();
        CropDefinition blank = createDefault(id, pool, "");
        self.normalize();
        blank.normalize();
        // Comparing normalized JSON means whitespace-only names and blank ingredient entries still
        // count as blank, while any changed flag, colour or mode does not.
        return self.toJson().equals(blank.toJson());
    }

    /** 新列表：null 项变为 ""，不足 n 项时以 "" 补齐。 */
    public static List<String> pad(List<String> list, int n) {
        List<String> out = new ArrayList<>();
        if (list != null) for (String entry : list) out.add(entry == null ? "" : entry);
        while (out.size() < n) out.add("");
        return out;
    }

    public String toJson() { return GSON.toJson(this); }

    public static String toJson(List<CropDefinition> definitions) { return GSON.toJson(definitions); }

    public static CropDefinition fromJson(String json) { return GSON.fromJson(json, CropDefinition.class); }

    public static List<CropDefinition> listFromJson(String json) {
        // The TypeToken keeps the element type; without it Gson would build generic maps instead
        // of CropDefinition objects.
        return GSON.fromJson(json, new TypeToken<List<CropDefinition>>() {}.getType());
    }

    private static String trim(String text) { return text == null ? "" : text.trim(); }

    private static List<String> nonBlank(List<String> list) {
        List<String> out = new ArrayList<>();
        // Entries are trimmed and blanks dropped, so later entries move up: ["", " #c:ingots "]
        // becomes ["#c:ingots"]. A list padded only with blanks stores as [].
        if (list != null) for (String entry : list) if (entry != null && !entry.isBlank()) out.add(entry.trim());
        return out;
    }
}
