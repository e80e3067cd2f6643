// Stand-in for Mystical Agriculture's crop texture sets.
package com.blakebr0.mysticalagriculture.api.crop;

/**
 * These sets carry no texture locations, unlike Mystical Agriculture's, which name flower, essence
 * and seed textures.
 */
public final class CropTextures {
    public static final CropTextures INGOT_CROP_TEXTURES = new CropTextures();
    public static final CropTextures ROCK_CROP_TEXTURES = new CropTextures();
    public static final CropTextures DUST_CROP_TEXTURES = new CropTextures();
    public static final CropTextures GEM_CROP_TEXTURES = new CropTextures();
    public static final CropTextures TALL_GEM_CROP_TEXTURES = new CropTextures();
    public static final CropTextures DIAMOND_CROP_TEXTURES = new CropTextures();
    public static final CropTextures QUARTZ_CROP_TEXTURES = new CropTextures();
    public static final CropTextures FLAME_CROP_TEXTURES = new CropTextures();
    public static final CropTextures ROD_CROP_TEXTURES = new CropTextures();
    public static final CropTextures FACE_CROP_TEXTURES = new CropTextures();
}
