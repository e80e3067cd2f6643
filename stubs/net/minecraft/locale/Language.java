// Stand-in for Minecraft's language table: filled from assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> table = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }

    public String getOrDefault(String key) { return table.getOrDefault(key, key); }

    /** The game's resource loading for one namespace. */
    public static void load(String namespace) {
        String path = "/assets/" + namespace + "/lang/en_us.json";
        // A namespace without en_us.json throws here because the stream is null, while the game
        // skips it.
        try (Reader in = new InputStreamReader(Language.class.getResourceAsStream(path), StandardCharsets.UTF_8)) {
            INSTANCE.table.putAll(new Gson().<Map<String, String>>fromJson(in, new TypeToken<Map<String, String>>() {}.getType()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
