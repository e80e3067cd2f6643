/*
 * Checks the rules of CropDefinition and of EldeRoStore, which keeps the definitions in a file.
 * Each case builds its own definitions, except the store case, which saves, deletes and reloads
 * through one file. That case points FMLPaths at a temporary game folder before its first load, so
 * the stores it loads share one file inside that folder.
 */
package com.eldero.crop;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CropRulesTest {
    @Test
    void normalizeTrimsDropsBlankPedestalsAndClampsTheCount() {
        CropDefinition def = CropDefinition.createDefault(" ruby ", true, " Ruby ");
        // Normalize is expected to turn a null crux into an empty string.
        def.crux = null;
        // Arrays.asList keeps the null and the blank entries, so only the trimmed diamond should
        // survive normalize.
        def.seedIngredients = Arrays.asList("", " minecraft:diamond ", null, "  ");
        def.essenceResultCount = 0;
        def.normalize();
        assertEquals(List.of("ruby", "Ruby", ""), List.of(def.id, def.displayName, def.crux));
        assertEquals(List.of("minecraft:diamond"), def.seedIngredients);
        assertEquals(1, def.essenceResultCount);
        // Counts are clamped to 1 through 64: 0 becomes 1, and 65 becomes 64.
        def.essenceResultCount = 65;
        def.normalize();
        assertEquals(64, def.essenceResultCount);
    }

    @Test
    void padFillsToNWithEmptyEntriesInANewList() {
        List<String> original = Arrays.asList("a", null);
        List<String> padded = CropDefinition.pad(original, 4);
        assertEquals(List.of("a", "", "", ""), padded);
        // Writing to the padded list leaves the original as it was, so pad must return a new list;
        // the original's null came out as an empty string.
        padded.set(0, "b");
        assertEquals("a", original.get(0));
        assertEquals(List.of("", ""), CropDefinition.pad(null, 2));
    }

    @Test
    void isBlankUntilSomethingIsConfigured() {
        CropDefinition def = CropDefinition.createDefault("slot_1", true, "");
        // Padding adds only empty entries, which isBlank must not count as configuration.
        def.seedIngredients = CropDefinition.pad(def.seedIngredients, 8);
        assertTrue(def.isBlank(), "padding alone configures nothing");
        def.essenceColor = 0x123456;
        assertFalse(def.isBlank());
    }

    @Test
    void copySharesNoList() {
        CropDefinition def = CropDefinition.createDefault("slot_1", true, "Ruby");
        def.seedIngredients.add("minecraft:diamond");
        CropDefinition copy = def.copy();
        copy.seedIngredients.add("minecraft:coal");
        copy.essenceIngredients.add("minecraft:coal");
        assertEquals(List.of("minecraft:diamond"), def.seedIngredients);
        assertEquals(List.of(), def.essenceIngredients);
        assertEquals("Ruby", copy.displayName);
    }

    @Test
    void idsFromNamesAndTheirValidity() {
        assertEquals("ruby_gem_2", EldeRoStore.suggestId("  Ruby Gem #2! "));
        assertEquals("", EldeRoStore.suggestId("红宝石"));
        assertEquals(EldeRoStore.hashSuffix("红宝石"), EldeRoStore.hashSuffix("红宝石"));
        assertNotEquals(EldeRoStore.hashSuffix("红宝石"), EldeRoStore.hashSuffix("蓝宝石"));
        assertTrue(EldeRoStore.isValidId("ruby_gem_2"));
        for (String bad : new String[]{"", "Ruby", "ruby gem", "ruby:gem", null}) assertFalse(EldeRoStore.isValidId(bad), bad);
    }

    @Test
    void storeRoundTripsThroughItsFile(@TempDir Path game) {
        // This must run before the first load so that the store file lives in the temporary
        // folder.
        FMLPaths.loadAbsolutePaths(game);
        EldeRoStore store = EldeRoStore.load();
        assertEquals(EldeRoStore.POOL_SIZE, store.all().size());
        CropDefinition slot = CropDefinition.createDefault("slot_2", false, "Ruby");
        store.save(slot);
        store.save(CropDefinition.createDefault("ruby", true, "Ruby"));
        store.save(CropDefinition.createDefault("topaz", false, "Topaz"));
        // Topaz is deleted again, so the reload should hold the pool slots plus ruby only.
        store.delete("topaz");

        EldeRoStore loaded = EldeRoStore.load();
        assertEquals(EldeRoStore.POOL_SIZE + 1, loaded.all().size());
        assertEquals("Ruby", loaded.definition("slot_2").displayName);
        // slot_2 was saved with pool false and ruby with true, so the flag comes from the id, not
        // from the saved value.
        assertTrue(loaded.definition("slot_2").pool, "a slot stays in the pool");
        assertFalse(loaded.definition("ruby").pool, "any other id is standalone");
        assertEquals("ruby", loaded.all().get(EldeRoStore.POOL_SIZE).id);
        loaded.delete("slot_2");
        // A deleted slot comes back blank rather than missing.
        assertTrue(EldeRoStore.load().definition("slot_2").isBlank());
    }
}
