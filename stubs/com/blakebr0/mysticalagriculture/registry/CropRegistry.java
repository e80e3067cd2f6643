// Stand-in for Mystical Agriculture's crop registry: a registered crop gets its <name>_seeds and
// <name>_essence items in the item registry.
package com.blakebr0.mysticalagriculture.registry;

import com.blakebr0.mysticalagriculture.api.crop.Crop;
import com.blakebr0.mysticalagriculture.api.registry.ICropRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class CropRegistry implements ICropRegistry {
    @Override
    public void register(Crop crop) {
        Item seeds = item(crop, "_seeds");
        Item essence = item(crop, "_essence");
        crop.setSeedsItem(() -> seeds);
        crop.setEssenceItem(() -> essence);
    }

    private static Item item(Crop crop, String suffix) {
        ResourceLocation id = crop.getId();
        return Registry.register(BuiltInRegistries.ITEM,
                ResourceLocation.fromNamespaceAndPath(id.namespace(), id.path() + suffix), new Item());
    }
}
