/*
 * Holds the modpack base address for the whole process, stored in
 * config/menmasupdater/modpack_url.txt relative to the working directory. The first instance()
 * call creates the directory and reads the file, trimming the text; a non-blank value marks the
 * holder initialised. initialize works only while nothing is stored. After that, changes go
 * through setPendingURL then applyPending, which writes the file. getUrl and the pending methods
 * throw IllegalStateException until the holder is initialised.
 */
package net.zalmetia.menma.menmasupdater.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import net.zalmetia.menma.menmasupdater.Constants;

public final class UrlHolder {

    private static UrlHolder INSTANCE;

    public static UrlHolder instance() {
        if (INSTANCE == null) {
            INSTANCE = new UrlHolder();
        }
        return INSTANCE;
    }

    public static final Path URL_FILE_PATH = Paths.get("config", "menmasupdater", "modpack_url.txt");

    private String url;
    private String pendingUrl;
    private boolean initialized = false;

    private UrlHolder() {
        try {
            // A directory failure is only logged, and the file check below still runs.
            Files.createDirectories(URL_FILE_PATH.getParent());
        } catch (IOException e) {
            Constants.LOG.error("Failed to create config directory", e);
        }
        if (Files.exists(URL_FILE_PATH)) {
            read();
            // A blank or unreadable file leaves the holder uninitialised, which makes ClientEvents
            // open SetUrlScreen.
            if (url != null && !url.isBlank()) initialized = true;
        }
    }

    private void read() {
        try {
            url = Files.readString(URL_FILE_PATH).trim();
        } catch (IOException e) {
            Constants.LOG.error("Failed to load URL", e);
        }
    }

    private void save() {
        try {
            Files.createDirectories(URL_FILE_PATH.getParent());
            // CREATE together with TRUNCATE_EXISTING replaces the whole file with the current
            // address.
            Files.writeString(URL_FILE_PATH, url, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
        } catch (IOException e) {
            Constants.LOG.error("Failed to save URL", e);
        }
    }

    public boolean initialized() { return initialized; }

    public void initialize(String url) {
        if (initialized) throw new IllegalStateException();
        this.url = url;
        initialized = true;
        save();
    }

    public void setPendingURL(String url) {
        if (!initialized) throw new IllegalStateException();
        pendingUrl = url;
    }

    public void applyPending() {
        if (!initialized) throw new IllegalStateException();
        // With nothing pending, the call changes nothing and skips the write.
        if (pendingUrl == null) return;
        url = pendingUrl;
        pendingUrl = null;
        save();
    }

    public void dropPending() {
        if (!initialized) throw new IllegalStateException();
        pendingUrl = null;
    }

    public String getUrl() {
        if (!initialized) throw new IllegalStateException();
        return url;
    }
}
