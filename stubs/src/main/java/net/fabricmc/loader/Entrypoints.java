// Stand-in for the game host (Fabric Loader): reads every fabric.mod.json on the class path and
// creates and calls the entrypoints of the given kinds, as the loader does at start.
package net.fabricmc.loader;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.api.ModInitializer;

public final class Entrypoints {

    public static List<JsonObject> mods() throws Exception {
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(Entrypoints.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mods.add(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        return mods;
    }

    public static void start(String... kinds) throws Exception {
        List<JsonObject> mods = mods();
        for (String kind : kinds) {
            for (JsonObject mod : mods) {
                JsonArray classes = mod.getAsJsonObject("entrypoints").getAsJsonArray(kind);
                for (JsonElement name : classes == null ? new JsonArray() : classes) {
                    // Every initializer method the class implements is called, whatever the kind;
                    // Fabric calls only the kind's own method, and it also accepts entries that
                    // are objects or that name a field or method.
                    Object entrypoint = Class.forName(name.getAsString()).getDeclaredConstructor().newInstance();
                    if (entrypoint instanceof ModInitializer m) m.onInitialize();
                    if (entrypoint instanceof ClientModInitializer c) c.onInitializeClient();
                    if (entrypoint instanceof DedicatedServerModInitializer s) s.onInitializeServer();
                }
            }
        }
    }
}
