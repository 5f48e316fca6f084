// Stand-in for Minecraft: the en_us translations read from each loaded mod's assets.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() { return INSTANCE; }

    /** Reads assets/NAMESPACE/lang/en_us.json from the class path, when it is there. */
    public void load(String namespace) {
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // Kept as written; Minecraft rewrites %d and %f specifiers to %s.
            json.entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }
    public boolean has(String key) { return entries.containsKey(key); }
}
