/*
 * Tests the dedicated-server side against one server started for the whole class: the file server
 * and its answers, the generated folders, index and manifest, the mupdater commands, config
 * loading and the public-IP lookup. The command dispatcher that Main.start returns is shared, and
 * each test feeds it through its own Console, which records every answer. keepRunning restarts the
 * file server before each test because several tests stop it, and the config test moves the shared
 * port.
 */
package net.zalmetia.menma.menmasupdater;

import static net.zalmetia.menma.menmasupdater.TestPack.ROOT;
import static net.zalmetia.menma.menmasupdater.TestPack.get;
import static net.zalmetia.menma.menmasupdater.TestPack.status;
import static net.zalmetia.menma.menmasupdater.TestPack.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;

import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.server.Main;
import net.zalmetia.menma.menmasupdater.server.FileServer;
import net.zalmetia.menma.menmasupdater.server.ManifestHandler;
import net.zalmetia.menma.menmasupdater.server.PublicIP;
import net.zalmetia.menma.menmasupdater.server.ServerConfigHandler;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ServerTest {
    static CommandDispatcher<class_2168> dispatcher;
    /**
     * The config test changes this, so tests after it reach the file server on its new port.
     */
    static int port;
    /**
     * JUnit builds a new instance per test, so said holds only that test's answers; level 4 meets
     * the level-2 requirement that a level-1 source fails.
     */
    final Console console = new Console(4);

    /** A console that keeps what commands answer. */
    static class Console extends class_2168 {
        final List<String> said = new ArrayList<>();

        Console(int level) {
            super(level);
        }

        /**
         * Feedback and errors go into one list in the order they arrive, so tests can compare
         * whole sequences.
         */
        @Override
        public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
            said.add(feedback.get().getString());
        }

        @Override
        public void method_9213(class_2561 error) {
            said.add(error.getString());
        }
    }

    @BeforeAll
    static void startServer() throws Exception {
        port = TestPack.reset();
        dispatcher = Main.start();
    }

    @BeforeEach
    void keepRunning() {
        if (!FileServer.isRunning()) FileServer.StartFileServer();
    }

    @Test
    void startCreatesThePackFoldersIndexAndManifestAndServesThem() throws Exception {
        for (String name : List.of("config", "mods", "resourcepacks", "shaderpacks", "options.txt", "servers.dat", "manifest.json")) {
            assertTrue(new File(ROOT, name).exists(), name);
        }
        assertTrue(Files.readString(new File(ROOT, "index.toml").toPath()).contains("path = \"options.txt\""));
        assertTrue(get(port, "/").contains(">options.txt</a>"));
    }

    @Test
    void publicIpComesFromTheEchoServiceOrFallsBackToLocalhost() throws Exception {
        // The test expects the default service to be out of reach here, which gives the localhost
        // fallback.
        assertEquals("localhost", PublicIP.getPublicIP());
        int echoPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            echoPort = socket.getLocalPort();
        }
        publicip.EchoService.main(new String[] {String.valueOf(echoPort)});
        // getPublicIP reads the property on every call, so setting it here redirects the next
        // lookup.
        System.setProperty("menmasupdater.publicIpUrl", "http://127.0.0.1:" + echoPort);
        assertEquals("127.0.0.1", PublicIP.getPublicIP());
    }

    @Test
    void servesFilesListingsAndStatusesAndNothingOutsideTheRoot() throws Exception {
        byte[] bytes = new byte[5000];
        // A fixed seed gives the same 5000 bytes on each run, stored under a name with a space
        // that is requested as %20.
        new Random(1).nextBytes(bytes);
        Files.write(new File(ROOT, "mods/my mod.jar").toPath(), bytes);
        assertEquals(new String(bytes), get(port, "/mods/my%20mod.jar"));
        assertTrue(get(port, "/mods/").contains(">my mod.jar</a>"));
        assertEquals(204, status(port, "/favicon.ico"));
        assertEquals(404, status(port, "/mods/missing.jar"));
        // modpack-client2 sits beside ROOT and starts with its name, so these 403s show that a
        // path climbing out of ROOT is refused even where a plain text prefix test would pass it.
        write("config/menmasupdater/modpack-client2/secret.txt", "secret");
        assertEquals(403, status(port, "/../.."));
        assertEquals(403, status(port, "/../modpack-client2/secret.txt"));
    }

    @Test
    void regenerateIndexListsANewFile() throws Exception {
        write(ROOT + "/config/new.json", "{}");
        assertEquals(1, dispatcher.execute("mupdater regenerateIndex", console));
        assertEquals(List.of("Index regenerated!"), console.said);
        assertTrue(Files.readString(new File(ROOT, "index.toml").toPath()).contains("path = \"config/new.json\""));
    }

    @Test
    void startFileServerRefusesWhenRunningFailsOnATakenPortAndStartsWhenStopped() throws Exception {
        assertEquals(0, dispatcher.execute("mupdater startFileServer", console));
        FileServer.StopFileServer();
        // While the port is held the start fails, and the server stays marked as stopped.
        try (ServerSocket taken = new ServerSocket(port)) {
            assertEquals(0, dispatcher.execute("mupdater startFileServer", console));
            assertFalse(FileServer.isRunning());
        }
        assertEquals(1, dispatcher.execute("mupdater startFileServer", console));
        // The answers come in order: already running, failed while the port was held, then started
        // once it was freed.
        assertEquals(List.of("File server is already running!", "File server failed to start!", "File server started!"), console.said);
        assertEquals(200, status(port, "/"));
    }

    @Test
    void stopFileServerStopsAndRefusesWhenStopped() {
        assertEquals(1, dispatcher.execute("mupdater stopFileServer", console));
        assertThrows(ConnectException.class, () -> status(port, "/"));
        assertEquals(0, dispatcher.execute("mupdater stopFileServer", console));
        assertEquals(List.of("File server stopped!", "File server is not running!"), console.said);
    }

    @Test
    void sourcesBelowPermissionLevelTwoAreRefused() {
        // The dispatcher finds no node that the level-1 source may use and throws, and the file
        // server keeps running.
        assertThrows(IllegalArgumentException.class, () -> dispatcher.execute("mupdater stopFileServer", new Console(1)));
        assertTrue(FileServer.isRunning());
    }

    @Test
    void serverStoppingStopsTheFileServer() {
        Main.stop();
        assertFalse(FileServer.isRunning());
        assertThrows(ConnectException.class, () -> status(port, "/"));
    }

    @Test
    void anEditedConfigIsHonouredAfterARestartAndExcludesAtAnyDepth() throws Exception {
        // The new config excludes the file name secret.txt and the directory name private and
        // picks another port; none of it counts until the stop and start below.
        int newPort = TestPack.writeConfig("secret.txt", "private");
        // Both excluded names sit two folders deep to show that they match at any depth.
        write(ROOT + "/mods/deep/secret.txt", "");
        write(ROOT + "/mods/deep/private/hidden.jar", "");
        write(ROOT + "/mods/deep/kept.jar", "");
        dispatcher.execute("mupdater stopFileServer", console);
        dispatcher.execute("mupdater startFileServer", console);
        String index = get(newPort, "/index.toml");
        assertTrue(index.contains("path = \"mods/deep/kept.jar\""));
        assertTrue(index.contains("path = \"manifest.json\""));
        // index.toml stays out although the new list no longer names it, while manifest.json,
        // dropped from the list, is now indexed.
        assertFalse(index.contains("secret.txt") || index.contains("private") || index.contains("index.toml"), index);
        port = newPort;
    }

    @Test
    void aMissingConfigIsWrittenWithDefaultsAndABrokenOneKeepsThem() throws Exception {
        File config = new File("config/menmasupdater/config.json");
        // The current config is kept and written back at the end, so other tests keep their port.
        String kept = Files.readString(config.toPath());
        config.delete();
        ServerConfigHandler.load();
        // A missing file is rewritten with the defaults, port 8080 among them.
        assertTrue(Files.readString(config.toPath()).contains("\"port\": 8080"));
        assertEquals(8080, ServerConfigHandler.PORT);
        // Cut-off JSON fails to load, and the values from the last good load stay.
        write(config.getPath(), "{\"port\": 9999, \"excluded\": ");
        ServerConfigHandler.load();
        assertEquals(8080, ServerConfigHandler.PORT);
        write(config.getPath(), kept);
    }

    @Test
    void anExistingManifestIsKept() throws Exception {
        File manifest = write(ROOT + "/manifest.json", "{\"name\": \"Edited\"}");
        ManifestHandler.generateManifest(ROOT);
        assertEquals("{\"name\": \"Edited\"}", Files.readString(manifest.toPath()));
    }
}
