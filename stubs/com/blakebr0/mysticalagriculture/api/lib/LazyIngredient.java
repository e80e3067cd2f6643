// Stand-in for Mystical Agriculture's LazyIngredient: an item or tag named by id, resolved later.
package com.blakebr0.mysticalagriculture.api.lib;

public record LazyIngredient(String id, boolean isTag) {
    public static final LazyIngredient EMPTY = new LazyIngredient("", false);

    public static LazyIngredient item(String id) { return new LazyIngredient(id, false); }

    public static LazyIngredient tag(String id) { return new LazyIngredient(id, true); }
}
