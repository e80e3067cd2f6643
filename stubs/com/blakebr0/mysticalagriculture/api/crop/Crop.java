// Stand-in for Mystical Agriculture's Crop: the properties the mod sets and reads.
package com.blakebr0.mysticalagriculture.api.crop;

import com.blakebr0.mysticalagriculture.api.lib.LazyIngredient;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class Crop {
    private final ResourceLocation id;
    private CropTier tier;
    private CropTextures textures = CropTextures.INGOT_CROP_TEXTURES;
    private LazyIngredient craftingMaterial;
    private Component displayName;
    private int flowerColor = -1, essenceColor = -1, seedColor = -1;
    private boolean enabled = true;
    private Supplier<? extends Block> cruxBlock;
    private Supplier<? extends Item> essenceItem, seedsItem;

    /**
     * The type argument is dropped in this stub, whereas Mystical Agriculture's Crop keeps it and
     * returns it from getType.
     */
    public Crop(ResourceLocation id, CropTier tier, CropType type, LazyIngredient craftingMaterial) {
        this.id = id;
        this.tier = tier;
        this.craftingMaterial = craftingMaterial;
        this.displayName = Component.translatable("crop." + id.namespace() + "." + id.path());
    }

    public ResourceLocation getId() { return id; }

    public Component getDisplayName() { return displayName; }

    public void setDisplayName(Component displayName) { this.displayName = displayName; }

    public CropTier getTier() { return tier; }

    public void setTier(CropTier tier) { this.tier = tier; }

    public CropTextures getTextures() { return textures; }

    public void setTextures(CropTextures textures) { this.textures = textures; }

    public LazyIngredient getCraftingMaterial() { return craftingMaterial; }

    public void setCraftingMaterial(LazyIngredient craftingMaterial) { this.craftingMaterial = craftingMaterial; }

    public int getFlowerColor() { return flowerColor; }

    public void setFlowerColor(int color) { this.flowerColor = color; }

    public int getEssenceColor() { return essenceColor; }

    public void setEssenceColor(int color) { this.essenceColor = color; }

    public int getSeedColor() { return seedColor; }

    public void setSeedColor(int color) { this.seedColor = color; }

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public Block getCruxBlock() { return cruxBlock == null ? null : cruxBlock.get(); }

    public void setCruxBlock(Supplier<? extends Block> cruxBlock) { this.cruxBlock = cruxBlock; }

    public Item getEssenceItem() { return essenceItem.get(); }

    public void setEssenceItem(Supplier<? extends Item> essenceItem) { this.essenceItem = essenceItem; }

    public Item getSeedsItem() { return seedsItem.get(); }

    public void setSeedsItem(Supplier<? extends Item> seedsItem) { this.seedsItem = seedsItem; }
}
