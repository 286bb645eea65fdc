// Stand-in for Minecraft's Language: English text from assets/<namespace>/lang/en_us.json on the
// class path, for the minecraft namespace and each loaded mod's.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Language {
    private static final Set<String> namespaces = new LinkedHashSet<>(Set.of("minecraft"));
    private static final Set<String> loaded = new LinkedHashSet<>();
    private static final Map<String, String> entries = new HashMap<>();

    public static synchronized void addNamespace(String namespace) {
        namespaces.add(namespace);
    }

    /**
     * An unknown key reads as the key itself, as in the game.
     */
    public static synchronized String translate(String key) {
        for (String namespace : namespaces) {
            // Each namespace is read once, at the first translate after it is added, and never
            // reloaded; the game rebuilds its table on each resource reload.
            if (loaded.add(namespace)) load(namespace);
        }
        return entries.getOrDefault(key, key);
    }

    private static void load(String namespace) {
        InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json");
        if (in == null) return;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                entries.put(entry.getKey(), entry.getValue().getAsString());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
