/*
 * Walks a folder tree, hashes every file with SHA-256, and writes the results to index.toml in
 * that folder as a TOML array of [[files]] tables, each with a path relative to the root and a hex
 * digest. Exclusions come from ServerConfigHandler's static lists and are matched by bare name at
 * any depth. A null list excludes nothing. All errors are caught and logged, so callers never see
 * an exception.
 */
package net.zalmetia.menma.menmasupdater.server;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class IndexHandler {

    private static final Logger LOGGER = LogManager.getLogger("MenmasUpdater-IndexHandler");
    private static final String INDEX_FILE_NAME = "index.toml";

    public static void generateIndex(File rootDir) {
        try {
            File indexFile = new File(rootDir, INDEX_FILE_NAME);
            List<IndexedFile> files = new ArrayList<>();
            // The scan finishes before the writer opens, so a failure while hashing leaves any
            // earlier index.toml untouched.
            scanDirectory(rootDir, rootDir.toPath(), files);
            writeIndexFile(indexFile, files);
            LOGGER.info("index.toml generated successfully ({} files)", files.size());
        } catch (Exception e) {
            LOGGER.error("Error generating index.toml", e);
        }
    }

    private static void scanDirectory(File current, Path rootPath, List<IndexedFile> output) throws Exception {
        File[] files = current.listFiles();
        if (files == null) return;
        for (File file : files) {
            // This check runs for directories too, so a directory whose name is in the files list
            // is skipped as well.
            if (ServerConfigHandler.EXCLUDED_FILES != null && ServerConfigHandler.EXCLUDED_FILES.contains(file.getName())) {
                continue;
            }
            if (ServerConfigHandler.EXCLUDED_DIRECTORIES != null && file.isDirectory() && ServerConfigHandler.EXCLUDED_DIRECTORIES.contains(file.getName())) {
                continue;
            }
            if (file.isDirectory()) {
                scanDirectory(file, rootPath, output);
            } else {
                // index.toml is skipped wherever it appears, even when the config does not list
                // it.
                if (file.getName().equals(INDEX_FILE_NAME)) {
                    continue;
                }
                // Relative to the root, with separators normalised; for example root/mods/x.jar
                // becomes "mods/x.jar" on every platform.
                String relativePath = rootPath.relativize(file.toPath()).toString().replace("\\", "/");
                String sha256 = calculateSha256(file);
                output.add(new IndexedFile(relativePath, sha256));
            }
        }
    }

    private static void writeIndexFile(File indexFile, List<IndexedFile> files) throws Exception {
        try (FileWriter writer = new FileWriter(indexFile)) {
            for (IndexedFile file : files) {
                writer.write("[[files]]\n");
                writer.write("path = \"" + file.path + "\"\n");
                writer.write("sha256 = \"" + file.sha256 + "\"\n\n");
            }
        }
    }

    public static String calculateSha256(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(file))) {
            // Reading in 8192-byte chunks keeps memory fixed no matter how large the file is.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        return bytesToHex(digest.digest());
    }

    private static String bytesToHex(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            // A byte given to %02x is formatted as unsigned, so -1 becomes "ff", and the 32-byte
            // digest becomes 64 lowercase hex characters.
            formatter.format("%02x", b);
        }
        String result = formatter.toString();
        formatter.close();
        return result;
    }

    private static class IndexedFile {
        final String path;
        final String sha256;

        IndexedFile(String path, String sha256) {
            this.path = path;
            this.sha256 = sha256;
        }
    }
}
