/*
 * Checks a modpack on an HTTP file server against the game folder and installs what differs. Both
 * public methods start a named thread that calls outdatedFiles, which reads the server's
 * index.toml, hashes each listed local file and returns the paths that are missing or changed.
 * SearchUpdatesAsync only reports whether any were found. UpdateModpackAsync downloads them one by
 * one and passes each screen update back to the client with execute.
 */
package net.zalmetia.menma.menmasupdater.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_310;
import net.zalmetia.menma.menmasupdater.Constants;
import net.zalmetia.menma.menmasupdater.server.IndexHandler;

/**
 * Compares the server's index.toml with the game folder (the working directory) and downloads the
 * files that are missing or differ. Files the index does not list are left alone.
 */
public final class Updater {

    /**
     * A failed read also answers false, so the callback can't tell it from an up-to-date pack; the
     * callback is called on the checker thread.
     */
    public static void SearchUpdatesAsync(String url, Consumer<Boolean> callback) {
        new Thread(() -> {
            boolean needsUpdate = false;
            try {
                needsUpdate = !outdatedFiles(url).isEmpty();
            } catch (Exception e) {
                Constants.LOG.error("Could not read the modpack index at {}", url, e);
            }
            callback.accept(needsUpdate);
        }, "Update Checker").start();
    }

    public static void UpdateModpackAsync(String url) {
        class_310 mc = class_310.method_1551();
        InstallScreen screen = new InstallScreen(mc.field_1755);
        mc.method_1507(screen);

        new Thread(() -> {
            try {
                List<String> outdated = outdatedFiles(url);
                if (outdated.isEmpty()) {
                    mc.execute(() -> screen.addLog("screen.install.up_to_date"));
                }
                for (int i = 0; i < outdated.size(); i++) {
                    String path = outdated.get(i);
                    download(url, path);
                    // With 3 files this gives 100/3 = 33, then 66, then 100.
                    int progress = (i + 1) * 100 / outdated.size();
                    // This runs later on the client thread, so it captures this pass's path and
                    // progress.
                    mc.execute(() -> {
                        screen.addLog("screen.install.downloaded", path);
                        screen.setProgress(progress);
                    });
                }
                mc.execute(() -> {
                    screen.addLog("screen.install.done");
                    screen.setProgress(100);
                });
            } catch (Exception e) {
                Constants.LOG.error("Modpack update failed", e);
                // Ends at 100 all the same, so the player can quit.
                mc.execute(() -> {
                    screen.addLog("screen.install.failed", String.valueOf(e));
                    screen.setProgress(100);
                });
            }
        }, "Modpack Updater").start();
    }

    /**
     * Reads the [[files]] entries in the form IndexHandler writes them and returns the paths whose
     * local file is missing or has another SHA-256.
     */
    private static List<String> outdatedFiles(String url) throws Exception {
        List<String> outdated = new ArrayList<>();
        // Holds a path until the next sha256 line pairs with it and is then cleared, so a sha256
        // line with no path before it is skipped.
        String path = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new URL(url + "/index.toml").openStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("path = ")) {
                    path = unquote(line);
                } else if (line.startsWith("sha256 = ") && path != null) {
                    File local = new File(path);
                    // A directory, or nothing, at that path counts as outdated without hashing.
                    if (!local.isFile() || !IndexHandler.calculateSha256(local).equals(unquote(line))) {
                        outdated.add(path);
                    }
                    path = null;
                }
            }
        }
        return outdated;
    }

    private static String unquote(String line) {
        // Gives the text between the first and last double quote: path = "mods/a mod.jar" gives
        // mods/a mod.jar; with no quote, substring throws and the whole check fails.
        return line.substring(line.indexOf('"') + 1, line.lastIndexOf('"'));
    }

    private static void download(String url, String path) throws Exception {
        StringBuilder encoded = new StringBuilder();
        // Segments are encoded one by one so the slashes stay literal: mods/a mod.jar becomes
        // /mods/a%20mod.jar after url.
        for (String segment : path.split("/")) {
            // URLEncoder form-encodes a space as '+'; a URL path spells it %20.
            encoded.append('/').append(URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        Path target = Paths.get(path);
        // Files.copy doesn't create parent folders; a bare file name has none to make.
        if (target.getParent() != null) {
            Files.createDirectories(target.getParent());
        }
        try (InputStream in = new URL(url + encoded).openStream()) {
            // REPLACE_EXISTING lets a changed file overwrite the old one instead of failing.
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
