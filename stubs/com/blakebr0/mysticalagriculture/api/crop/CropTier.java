// Stand-in for Mystical Agriculture's crop tiers.
package com.blakebr0.mysticalagriculture.api.crop;

/**
 * These tiers hold no data, unlike Mystical Agriculture's.
 */
public final class CropTier {
    public static final CropTier ELEMENTAL = new CropTier();
    public static final CropTier ONE = new CropTier();
    public static final CropTier TWO = new CropTier();
    public static final CropTier THREE = new CropTier();
    public static final CropTier FOUR = new CropTier();
    public static final CropTier FIVE = new CropTier();
}
