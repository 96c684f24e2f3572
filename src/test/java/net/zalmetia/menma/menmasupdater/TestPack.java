package net.zalmetia.menma.menmasupdater;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/** The working directory's game folder and modpack, and plain HTTP against the file server. */
final class TestPack {
    static final File ROOT = new File("config/menmasupdater/modpack-client");

    /** Empties the working directory, then writes config.json with a free port, which it returns. */
    static int reset() throws IOException {
        try (Stream<Path> paths = Files.walk(Path.of(""))) {
            paths.sorted(Comparator.reverseOrder()).filter(p -> !p.toString().isEmpty()).forEach(p -> p.toFile().delete());
        }
        return writeConfig();
    }

    /** Writes config.json with a free port; exclusions, when given, are a file name and a directory name that replace the default lists. */
    static int writeConfig(String... exclusions) throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String files = exclusions.length > 0 ? "\"" + exclusions[0] + "\"" : "\"index.toml\", \"manifest.json\"";
        String dirs = exclusions.length > 0 ? "\"" + exclusions[1] + "\"" : "\"logs\"";
        write("config/menmasupdater/config.json",
                "{\"port\": " + port + ", \"excluded\": {\"files\": [" + files + "], \"directories\": [" + dirs + "]}}");
        return port;
    }

    static File write(String path, String content) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), content);
        return file;
    }

    static int status(int port, String path) throws IOException {
        return ((HttpURLConnection) new URL("http://localhost:" + port + path).openConnection()).getResponseCode();
    }

    static String get(int port, String path) throws IOException {
        try (InputStream in = new URL("http://localhost:" + port + path).openStream()) {
            return new String(in.readAllBytes());
        }
    }
}
