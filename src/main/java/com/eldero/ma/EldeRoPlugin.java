/*
 * Links the stored definitions to MA's crop registry. At crop registration it loads the store,
 * creates one Crop per definition and keeps it by id in a static map. update and apply later copy
 * edited values onto those same Crop objects, so slot edits show at once. An id first stored after
 * registration has no crop until the next launch.
 */
package com.eldero.ma;

import com.blakebr0.mysticalagriculture.api.IMysticalAgriculturePlugin;
import com.blakebr0.mysticalagriculture.api.MysticalAgriculturePlugin;
import com.blakebr0.mysticalagriculture.api.crop.Crop;
import com.blakebr0.mysticalagriculture.api.crop.CropTextures;
import com.blakebr0.mysticalagriculture.api.crop.CropTier;
import com.blakebr0.mysticalagriculture.api.crop.CropType;
import com.blakebr0.mysticalagriculture.api.lib.LazyIngredient;
import com.blakebr0.mysticalagriculture.api.registry.ICropRegistry;
import com.eldero.EldeRo;
import com.eldero.crop.CropDefinition;
import com.eldero.crop.EldeRoStore;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** MA 插件：启动时为每个槽位和每个已存储的独立作物注册一个作物（eldero:<id>）。 */
@MysticalAgriculturePlugin
public final class EldeRoPlugin implements IMysticalAgriculturePlugin {
    /**
     * Filled only in onRegisterCrops; both crop and update look things up here.
     */
    private static final Map<String, Crop> CROPS = new HashMap<>();

    @Override
    public void onRegisterCrops(ICropRegistry registry) {
        // Cleared so a second launch in the same JVM does not keep crops from an earlier registry.
        CROPS.clear();
        // load also sets the store instance that EldeRoNetwork reads, so this must run before any
        // login or payload is handled.
        for (CropDefinition def : EldeRoStore.load().all()) {
            // The tier and the empty material given here are overwritten by apply straight away.
            Crop crop = new Crop(ResourceLocation.fromNamespaceAndPath(EldeRo.MODID, def.id), CropTier.ONE,
                    CropType.RESOURCE, LazyIngredient.EMPTY);
            apply(crop, def);
            registry.register(crop);
            CROPS.put(def.id, crop);
        }
    }

    /** 该 id 下已注册的作物；没有则为 null。 */
    public static Crop crop(String id) { return CROPS.get(id); }

    /** 槽位的定义到达时（保存或同步）同步到它运行中的作物；独立作物要到下次启动才生效。 */
    public static void update(CropDefinition def) {
        Crop crop = CROPS.get(def.id);
        if (crop != null && def.pool) apply(crop, def);
    }

    /** 把定义复制到作物上：名称、档次、贴图、非 0 的颜色、启用（空白定义不启用）、核心方块、种子材料。 */
    static void apply(Crop crop, CropDefinition def) {
        crop.setDisplayName(Component.literal(def.displayName));
        crop.setTier(tier(def.tier));
        crop.setTextures(textures(def.texture));
        // A colour of 0 is skipped and the crop keeps its own; the tests expect an untouched seed
        // colour to read -1.
        if (def.flowerColor != 0) crop.setFlowerColor(def.flowerColor);
        if (def.essenceColor != 0) crop.setEssenceColor(def.essenceColor);
        if (def.seedColor != 0) crop.setSeedColor(def.seedColor);
        // A blank slot is still registered, but stays disabled until it is configured and enabled.
        crop.setEnabled(def.enabled && !def.isBlank());
        // tryParse returns null for text that is not a valid location, and an id with no block in
        // the registry also gives no crux, so either case clears the crux.
        ResourceLocation cruxId = def.crux.isBlank() ? null : ResourceLocation.tryParse(def.crux);
        Block crux = cruxId != null && BuiltInRegistries.BLOCK.containsKey(cruxId) ? BuiltInRegistries.BLOCK.get(cruxId) : null;
        crop.setCruxBlock(crux == null ? null : () -> crux);
        String material = def.seedMaterial;
        // The seed material applies only in auto mode. "#c:ingots" becomes the tag c:ingots, any
        // other text an item id, and custom or none modes or blank text give EMPTY.
        crop.setCraftingMaterial(!"auto".equals(def.seedMode) || material.isBlank() ? LazyIngredient.EMPTY
                : material.startsWith("#") ? LazyIngredient.tag(material.substring(1)) : LazyIngredient.item(material));
    }

    private static CropTier tier(String tier) {
        return switch (tier) {
            case "2" -> CropTier.TWO;
            case "3" -> CropTier.THREE;
            case "4" -> CropTier.FOUR;
            case "5" -> CropTier.FIVE;
            case "elemental" -> CropTier.ELEMENTAL;
            default -> CropTier.ONE;
        };
    }

    private static CropTextures textures(String texture) {
        return switch (texture) {
            case "rock" -> CropTextures.ROCK_CROP_TEXTURES;
            case "dust" -> CropTextures.DUST_CROP_TEXTURES;
            case "gem" -> CropTextures.GEM_CROP_TEXTURES;
            case "tall_gem" -> CropTextures.TALL_GEM_CROP_TEXTURES;
            case "diamond" -> CropTextures.DIAMOND_CROP_TEXTURES;
            case "quartz" -> CropTextures.QUARTZ_CROP_TEXTURES;
            case "flame" -> CropTextures.FLAME_CROP_TEXTURES;
            case "rod" -> CropTextures.ROD_CROP_TEXTURES;
            case "face" -> CropTextures.FACE_CROP_TEXTURES;
            default -> CropTextures.INGOT_CROP_TEXTURES;
        };
    }
}
