/*
 * Writes a template manifest.json into the base folder, creating the folder if needed. It does
 * this only once: an existing manifest is never overwritten, so edits made to it survive restarts.
 * Failures are logged and not thrown.
 */
package net.zalmetia.menma.menmasupdater.server;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import net.zalmetia.menma.menmasupdater.Constants;

public class ManifestHandler {

    public static void generateManifest(File baseDir) {
        try {
            if (!baseDir.exists()) {
                Files.createDirectories(baseDir.toPath());
            }
            File manifest = new File(baseDir, "manifest.json");
            // Returns before writing whenever the file already exists, whatever it contains.
            if (manifest.exists()) return;
            try (FileWriter writer = new FileWriter(manifest)) {
                writer.write("{\n");
                writer.write("  \"name\": \"Menma's Modpack\",\n");
                writer.write("  \"author\": \"ModpackAuthor\",\n");
                writer.write("  \"minecraft\": \"Minecraft version should go here\",\n");
                writer.write("  \"modloader\": \"Modloader and its version should go here\",\n");
                writer.write("  \"description\": \"This is where you should put your description\"\n");
                writer.write("}\n");
            }
            Constants.LOG.info("manifest.json created in {}, please edit it", manifest.getAbsolutePath());
        } catch (Exception e) {
            Constants.LOG.error("Error creating manifest.json", e);
        }
    }
}
