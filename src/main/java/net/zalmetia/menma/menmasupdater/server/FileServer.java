/*
 * Serves the modpack-client folder under config/menmasupdater over HTTP, with at most one server
 * tracked through a static instance. StartFileServer loads the config, creates the expected
 * folders and files, writes index.toml and manifest.json, and then binds. StopFileServer tears the
 * server down. For each request, serve decodes the path, keeps it inside the root, and answers
 * with a directory listing, the file bytes, or a fixed plain-text status.
 */
package net.zalmetia.menma.menmasupdater.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.StringJoiner;

import net.zalmetia.menma.menmasupdater.Constants;
import net.zalmetia.menma.menmasupdater.shadow.nanohttpd.NanoHTTPD;

public class FileServer extends NanoHTTPD {
    private static final File BASE_CONFIG_DIR = new File("config/menmasupdater");
    private static final File ROOT_DIR = new File(BASE_CONFIG_DIR, "modpack-client");
    /**
     * Null whenever no server is bound; set only after a successful start and cleared on stop, and
     * it is the only thing isRunning reads.
     */
    private static FileServer INSTANCE;

    private FileServer() {
        // The port is read at construction, so ServerConfigHandler.load must run first for the
        // config.json value to apply instead of the default 8080.
        super(ServerConfigHandler.PORT);
    }

    public static boolean isRunning() {
        return INSTANCE != null;
    }

    public static void StartFileServer() {
        try {
            // Order matters: the config supplies the exclusions and port, and the structure must
            // exist before the index and manifest are written into it.
            ServerConfigHandler.load();
            createBaseStructure(ROOT_DIR);
            IndexHandler.generateIndex(ROOT_DIR);
            ManifestHandler.generateManifest(ROOT_DIR);

            // The returned address is used only in the log line below.
            String publicIP = PublicIP.getPublicIP();
            FileServer server = new FileServer();
            // NanoHTTPD start(timeout, daemon): its default socket read timeout on a non-daemon
            // listener thread. INSTANCE is set only once the port is bound.
            server.start(SOCKET_READ_TIMEOUT, false);
            INSTANCE = server;
            Constants.LOG.info("File server started at {}:{}",publicIP, ServerConfigHandler.PORT);
        } catch (IOException e) {
            Constants.LOG.error("Error starting file server", e);
        }
    }

    public static void StopFileServer() {
        // Calling this when nothing is running does nothing.
        if (INSTANCE != null) {
            INSTANCE.stop();
            INSTANCE = null;
            Constants.LOG.info("File server stopped successfully");
        }
    }

    /**
     * Creates only entries that are missing, leaving existing ones untouched; options.txt and
     * servers.dat start empty and are then picked up by the index like any other file.
     */
    private static void createBaseStructure(File root) throws IOException {
        createDir(root);
        createDir(new File(root, "config"));
        createDir(new File(root, "mods"));
        createDir(new File(root, "resourcepacks"));
        createDir(new File(root, "shaderpacks"));
        createFile(new File(root, "options.txt"));
        createFile(new File(root, "servers.dat"));
    }

    private static void createDir(File dir) throws IOException {
        if (!dir.exists()) {
            Files.createDirectories(dir.toPath());
            Constants.LOG.info("Directory created: {}", dir.getAbsolutePath());
        }
    }

    private static void createFile(File file) throws IOException {
        if (!file.exists()) {
            Files.createFile(file.toPath());
            Constants.LOG.info("File created: {}", file.getAbsolutePath());
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            // URLDecoder applies form rules and turns '+' into a space, so a literal plus is
            // re-escaped first; "a+b.jar" stays "a+b.jar" after decoding.
            String uri = session.getUri().replace("+", "%2B");
            uri = URLDecoder.decode(uri, StandardCharsets.UTF_8);
            // Answered with an empty 204 before any lookup, whether or not the root holds a
            // favicon.ico.
            if ("/favicon.ico".equals(uri)) {
                return noContent();
            }
            // Canonicalising resolves ".." and symlinks. For example, "/../config.json" becomes
            // config/menmasupdater/config.json, which lies outside the root and gets a 403.
            File requested = new File(ROOT_DIR, uri).getCanonicalFile();
            // Compare whole path components so sibling directories sharing the prefix are rejected
            if (!requested.toPath().startsWith(ROOT_DIR.getCanonicalFile().toPath())) {
                return forbidden();
            }
            // "/" resolves to the root itself, so the root request gets a listing.
            if (requested.isDirectory()) {
                return listDirectory(requested, uri);
            }
            if (requested.exists() && requested.isFile()) {
                return serveFile(requested);
            }
            return notFound();
        } catch (Exception e) {
            // Any exception, including IllegalArgumentException from a malformed percent escape,
            // ends up here and produces a 500.
            Constants.LOG.error("Error processing HTTP request", e);
            return internalError();
        }
    }

    private Response serveFile(File file) throws IOException {
        // probeContentType may return null for unknown types, which is why the octet-stream
        // fallback exists.
        String mime = Files.probeContentType(file.toPath());
        FileInputStream fis = new FileInputStream(file);
        Response r = newFixedLengthResponse(
                Response.Status.OK,
                mime != null ? mime : "application/octet-stream",
                fis,
                file.length()
        );
        // Gzip is turned off so the body is sent as the exact file.length() bytes declared in the
        // fixed-length response.
        r.setGzipEncoding(false);
        return r;
    }

    private Response noContent() {
        Response r = newFixedLengthResponse(
                Response.Status.NO_CONTENT,
                "text/plain",
                ""
        );
        r.setGzipEncoding(false);
        return r;
    }

    private Response forbidden() {
        Response r = newFixedLengthResponse(
                Response.Status.FORBIDDEN,
                "text/plain",
                "403 Forbidden"
        );
        r.setGzipEncoding(false);
        return r;
    }

    private Response notFound() {
        Response r = newFixedLengthResponse(
                Response.Status.NOT_FOUND,
                "text/plain",
                "404 Not Found"
        );
        r.setGzipEncoding(false);
        return r;
    }

    private Response internalError() {
        Response r = newFixedLengthResponse(
                Response.Status.INTERNAL_ERROR,
                "text/plain",
                "500 Internal Server Error"
        );
        r.setGzipEncoding(false);
        return r;
    }

    private Response listDirectory(File dir, String uri) {
        StringJoiner html = new StringJoiner("\n");
        html.add("<html><head><title>Menma's Updater File Server</title></head><body>");
        html.add("<h2>Index of " + escapeHtml(uri) + "</h2>");
        html.add("<ul>");

        // The parent link is left out only at the root.
        if (!"/".equals(uri)) {
            html.add("<li><a href=\"../\">..</a></li>");
        }

        // listFiles returns null on an I/O error, which yields an empty list rather than a
        // failure.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // For example, uri "/mods" and name "a b.jar" give "/mods/a+b.jar", since
                // URLEncoder encodes a space as '+'.
                String path = uri.endsWith("/") ? uri + URLEncoder.encode(name, StandardCharsets.UTF_8) : uri + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8);
                if (file.isDirectory()) {
                    // The trailing slash makes the relative "../" link on the next page resolve to
                    // this directory.
                    path += "/";
                }
                html.add("<li><a href=\"" + escapeHtml(path) + "\">" + escapeHtml(name) + "</a></li>");
            }
        }

        html.add("</ul>");
        html.add("</body></html>");

        Response r = newFixedLengthResponse(
                Response.Status.OK,
                "text/html",
                html.toString()
        );
        r.setGzipEncoding(false);
        return r;
    }

    private static String escapeHtml(String text) {
        // '&' is replaced first so the entities added afterwards are not escaped again. For
        // example, "<a>" becomes "&lt;a&gt;".
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
