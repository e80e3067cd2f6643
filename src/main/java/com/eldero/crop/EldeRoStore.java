/*
 * Holds the server's definitions in one instance, which load sets up. They are kept in a
 * LinkedHashMap so that the file and all() keep the same order. The 16 slot ids are inserted
 * first, and loaded entries with slot ids replace values without moving. Standalone ids are
 * appended in the order they were first stored. Every change goes through put, which decides pool,
 * and then rewrites the whole file at once.
 */
package com.eldero.crop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;

/**
 * 服务端的作物定义：配置目录下的一个 JSON 文件。固定的槽位池（slot_1 … slot_N，始终存在，未配置时为空白）在前，
 * 独立作物（pool 为 false）按各自 id 在后。启动时加载，每次改动后写回。
 */
public final class EldeRoStore {
    public static final int POOL_SIZE = 16;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Null until load runs; EldeRoPlugin.onRegisterCrops calls load, and the network handlers read
     * it through get.
     */
    private static EldeRoStore instance;

    private final Path file;
    /**
     * Re-putting an existing key keeps its place, so saving a slot or a standalone crop never
     * reorders the list.
     */
    private final Map<String, CropDefinition> definitions = new LinkedHashMap<>();

    private EldeRoStore(Path file) { this.file = file; }

    /** 启动时加载；文件中缺少的槽位为空白。 */
    public static EldeRoStore load() {
        // With no file yet, the store holds only blank slots and nothing is written until the
        // first change. The tests rely on this to show that refused edits leave no file.
        EldeRoStore store = new EldeRoStore(FMLPaths.CONFIGDIR.get().resolve("eldero_crops.json"));
        for (int i = 1; i <= POOL_SIZE; i++) {
            store.definitions.put("slot_" + i, CropDefinition.createDefault("slot_" + i, true, ""));
        }
        try {
            if (Files.exists(store.file)) {
                // Each loaded entry goes through put, so the pool flag in the file is ignored: an
                // entry {"id":"slot_3","pool":false} stays a pool slot, and an unknown id becomes
                // standalone.
                for (CropDefinition def : CropDefinition.listFromJson(Files.readString(store.file))) store.put(def);
            }
        } catch (IOException e) {
            // An unreadable file stops startup with an unchecked exception rather than starting
            // with blank slots.
            throw new UncheckedIOException(e);
        }
        instance = store;
        return store;
    }

    public static EldeRoStore get() { return instance; }

    /**
     * A new list, so callers cannot reorder the map, though the definition objects themselves are
     * shared.
     */
    public List<CropDefinition> all() { return new ArrayList<>(definitions.values()); }

    public CropDefinition definition(String id) { return definitions.get(id); }

    /** 槽位 id 覆盖该槽位；其他 id 新增或覆盖独立作物。 */
    public void save(CropDefinition def) {
        put(def);
        write();
    }

    /** 槽位恢复空白；独立作物移除。 */
    public void delete(String id) {
        CropDefinition old = definitions.get(id);
        // An unknown id changes nothing and writes nothing.
        if (old == null) return;
        if (old.pool) definitions.put(id, CropDefinition.createDefault(id, true, ""));
        else definitions.remove(id);
        write();
    }

    private void put(CropDefinition def) {
        CropDefinition old = definitions.get(def.id);
        // A new id is always standalone and a slot id always stays a slot, so a client cannot turn
        // one into the other.
        def.pool = old != null && old.pool;
        definitions.put(def.id, def);
    }

    private void write() {
        try {
            Files.createDirectories(file.getParent());
            // Creates the config folder if needed and writes the whole list as pretty-printed
            // JSON, replacing the file.
            Files.writeString(file, GSON.toJson(all()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** 由名称中可用的字符（小写字母、数字）组成的 id，其余连续字符变为一个下划线；没有可用字符时为空。 */
    public static String suggestId(String name) {
        // Examples: "Ruby Gem!" gives "ruby_gem", " Slot 2 " gives "slot_2", and a name with no
        // Latin letters or digits gives "".
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
    }

    /** 同一名称总是得到同一个短后缀。 */
    public static String hashSuffix(String name) { return String.format("%08x", name.hashCode()); }

    /** MA 可接受的作物名称：小写字母、数字和下划线。 */
    public static boolean isValidId(String id) { return id != null && id.matches("[a-z0-9_]+"); }
}
