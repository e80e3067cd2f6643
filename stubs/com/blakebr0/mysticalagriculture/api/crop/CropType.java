// Stand-in for Mystical Agriculture's crop types.
package com.blakebr0.mysticalagriculture.api.crop;

public final class CropType {
    public static final CropType RESOURCE = new CropType();
}
