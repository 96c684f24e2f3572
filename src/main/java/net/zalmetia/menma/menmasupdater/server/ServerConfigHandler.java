/*
 * Reads config/menmasupdater/config.json with Gson into public static fields that FileServer and
 * IndexHandler read directly. If the file is missing, a default is written and applied instead.
 * Every exception is logged rather than thrown, so callers go on with whatever values the fields
 * then hold.
 */
package net.zalmetia.menma.menmasupdater.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ServerConfigHandler {

    private static final Logger LOGGER = LogManager.getLogger("MenmasUpdater-ServerConfig");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File CONFIG_FILE = new File("config/menmasupdater/config.json");

    /**
     * Stays 8080 until load succeeds; FileServer reads it when it builds the server.
     */
    public static int PORT = 8080;
    /**
     * Both lists stay null until a config is applied, and IndexHandler treats null as no
     * exclusions.
     */
    public static List<String> EXCLUDED_FILES;
    public static List<String> EXCLUDED_DIRECTORIES;

    public static void load() {
        try {
            CONFIG_FILE.getParentFile().mkdirs();
            // When the file is absent, writeDefault both creates it and assigns the fields, so the
            // early return skips reading it back.
            if (!CONFIG_FILE.exists()) {
                writeDefault();
                return;
            }
            try (FileReader reader = new FileReader(CONFIG_FILE)) {
                Config cfg = GSON.fromJson(reader, Config.class);
                PORT = cfg.port;
                EXCLUDED_FILES = cfg.excluded.files;
                EXCLUDED_DIRECTORIES = cfg.excluded.directories;
            }
        } catch (Exception e) {
            LOGGER.error("Failed to load config.json, using defaults", e);
        }
    }

    private static void writeDefault() {
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            Config cfg = Config.defaultConfig();
            GSON.toJson(cfg, writer);
            LOGGER.info("config.json created at {}", CONFIG_FILE.getAbsolutePath());
            // Fields are assigned only after the JSON is written without error.
            PORT = cfg.port;
            EXCLUDED_FILES = cfg.excluded.files;
            EXCLUDED_DIRECTORIES = cfg.excluded.directories;
        } catch (Exception e) {
            LOGGER.error("Failed to write default config.json", e);
        }
    }

    private static class Config {
        int port;
        Excluded excluded;

        static Config defaultConfig() {
            Config c = new Config();
            c.port = 8080;
            c.excluded = new Excluded();
            // manifest.json is excluded so it is served but left out of the index; List.of makes
            // both default lists immutable.
            c.excluded.files = List.of(
                    "index.toml",
                    "manifest.json"
            );
            c.excluded.directories = List.of(
                    ".git",
                    ".idea",
                    "logs"
            );
            return c;
        }
    }

    private static class Excluded {
        List<String> files;
        List<String> directories;
    }
}
