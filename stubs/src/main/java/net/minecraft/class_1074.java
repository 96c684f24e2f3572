// Stand-in for the game host (Minecraft), which can't be had here: translation from the en_us lang files of
// the game (a small one in the stand-ins) and of each mod on the class path.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.Entrypoints;

public class class_1074 {
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();

    public static String method_4662(String key, Object... args) {
        synchronized (TRANSLATIONS) {
            if (TRANSLATIONS.isEmpty()) load();
        }
        Object[] shown = Arrays.stream(args).map(a -> a instanceof class_2561 t ? t.getString() : a).toArray();
        return String.format(TRANSLATIONS.getOrDefault(key, key), shown);
    }

    private static void load() {
        try {
            List<String> namespaces = new ArrayList<>(List.of("minecraft"));
            Entrypoints.mods().forEach(mod -> namespaces.add(mod.get("id").getAsString()));
            for (String namespace : namespaces) {
                try (InputStream in = class_1074.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
                    if (in == null) continue;
                    JsonObject lang = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    lang.entrySet().forEach(e -> TRANSLATIONS.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the lang files", e);
        }
    }
}
